import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// This class is the main midlet used to run the app.
public class Main extends MIDlet implements Runnable {

    /**
     * Set to null by destroyApp, so the loop must not run after the app is destroyed.
     */
    private volatile AppScreen canvas;
    private Thread gameThread;
    private boolean running;
    public boolean isRepaintRequired;

    // Providing static access:
    public static Main instance;
    public static ScoreStore rs;
    public String iapPrice;

    //---------------------------------------------------------------
    protected void startApp() {
        // Clears the pause flag on every call, but starts the loop thread only on the first one;
        // later calls leave the existing thread running.
        AppScreen.hidden = false;

        if (gameThread == null) {
            initApp();
            gameThread = new Thread(this);
            gameThread.start();
        }
    }
    //---------------------------------------------------------------

    protected void pauseApp() {
        AppScreen.hidden = true;
        notifyPaused();
    }
    //---------------------------------------------------------------

    protected void destroyApp(boolean unconditional) {
        rs.save();

        canvas = null;

        System.gc();

        notifyDestroyed();
    }
    //---------------------------------------------------------------

    public void run() {
        int delay = 10;

        // The loop ends when canvas.update() returns false or destroyApp has cleared canvas. Exceptions
        // are swallowed, so one failed frame does not stop the loop.
        while (running && canvas != null) {
            try {
                running = canvas.update();

                if (isRepaintRequired) {
                    isRepaintRequired = false;
                    canvas.repaint();
                    // Blocks until the paint has finished, so the next update cannot overlap it.
                    canvas.serviceRepaints();
                    Thread.yield();
                }

                Thread.sleep(delay);
            } catch (Exception e) {
            }
        }

        // Saves the scores and settings on the way out, unless the host has destroyed the app already.
        if (canvas != null) {
            destroyApp(true);
        }
    }
    //---------------------------------------------------------------

    public void initApp() {
        running = true;
        isRepaintRequired = true;
        iapPrice = "";

        instance = this;

        canvas = new AppScreen(this);

        rs = new ScoreStore();
        rs.load();

        Display.getDisplay(this).setCurrent(canvas);
    }
    //---------------------------------------------------------------

    // Analytics stand-in: no analytics SDK is bundled, so an event is only printed to the log.
    public static void sendFlurryEvent(String event) {
        System.out.println("event: " + event);
    }
}
//---------------------------------------------------------------
