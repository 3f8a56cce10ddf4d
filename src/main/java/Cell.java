public final class Cell {

    public int col;
    public int row;
    public short state;
    public int selected;
    public byte kind;
    public int count;

    /**
     * A new cell starts with state, kind and count at zero and selected at -1.
     */
    public Cell(int col, int row) {
        this.col = col;
        this.row = row;
        this.state = 0;
        selected = -1;
        kind = 0;
        count = 0;
    }
}
