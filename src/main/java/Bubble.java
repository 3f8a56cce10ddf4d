public final class Bubble {

    public int x;
    public int y;
    public short popFrame;
    public int type;
    public byte mark;
    public int points;

    /**
     * A new cell starts with popFrame, mark and points at zero and type at -1.
     */
    public Bubble(int col, int row) {
        this.x = col;
        this.y = row;
        this.popFrame = 0;
        type = -1;
        mark = 0;
        points = 0;
    }
}
