/*
 * Base menu screen that keeps item codes, a selected index and two soft-key codes, and turns input
 * into a command written to the shared static AppScreen.command. handleInput first applies the key
 * action, then checks the pointer press position in AppScreen, then the release position. A press
 * only moves the highlight. A release over an item selects it, issues its code, plays a sound and
 * clears the release position. The paint methods do nothing at this level.
 */
import javax.microedition.lcdui.Graphics;

public class MenuScreen
{
   protected AppScreen observer;
   protected int width;
   protected int height;
   protected int centerX;
   protected int centerY;
   protected int itemCount = 0;
   protected short[] itemIds = null;
   protected short[] itemTextIds = null;
   // Per item: [2] = x, [3] = y, [4] = width, [5] = height of the touch area
   protected int[][] menuRects = null;
   /**
    * Index into itemIds; moving up or down wraps around at both ends.
    */
   protected int selectedIndex;
   /**
    * -1 means no soft key is assigned, so pressing that key does nothing.
    */
   private short leftKey = -1;
   private short rightKey = -1;
   
   public short getType() {
	   return 1;
   }
   
   public MenuScreen(AppScreen appscreen, int w, int h)
   {
       observer = appscreen;
       width = w;
       height = h;
       // Computed once from the size given to the constructor.
       centerX = width / 2;
       centerY = height / 2;
       selectedIndex = 0;
   }
   
   public void paintWithIndex(Graphics g, int i)
   {
   }

   public void paint(Graphics g)
   {
   }

   public final void setSoftKeys(short left, short right)
   {
       leftKey = left;
       rightKey = right;
   }

   public void handleInput(int elapsed, int action, int keyCode)
   {
       switch(action) {
       case -7:
           System.out.println("RIGHT_SOFT_KEY");
           if(rightKey != -1) {
               System.out.println((new StringBuffer()).append("_rightFn = ").append(rightKey).toString());
               AppScreen.command = rightKey;
               // The action is queued even when no item carries this code; the selection then
               // stays put. itemIds must be set before a soft key is assigned.
               for(int i = 0; i < itemIds.length; i++) {
                   if(itemIds[i] == rightKey) {
                       selectedIndex = i;
                       break;
                   }
               }
           }
           break;

        case -6:
           System.out.println("LEFT_SOFT_KEY");
           if(leftKey != -1) {
               System.out.println((new StringBuffer()).append("_leftFn = ").append(leftKey).toString());
               AppScreen.command = leftKey;
               for(int i = 0; i < itemIds.length; i++) {
                   if(itemIds[i] == leftKey) {
                       selectedIndex = i;
                       break;
                   }
               }
           }
           break;

        case 2: 
        case 1: 
           // Wraps to the last item, e.g. with itemCount 4, index 0 becomes 3.
           selectedIndex = (selectedIndex <= 0) ? itemCount - 1 : selectedIndex - 1;
           break;

        case 6:
		case 5: 
           // Wraps to the first item, e.g. with itemCount 4, index 3 becomes 0.
           selectedIndex = (selectedIndex >= itemCount - 1) ? 0 : selectedIndex + 1;
           break;

        case 8: 
           // Needs itemIds set and selectedIndex within its range.
           AppScreen.command = itemIds[selectedIndex];
           break;

        default:
           break;
       }
       // A pointer press only changes the highlight and never issues a command.
       if(AppScreen.pointerX != -1) {
           for(int i = 0; i < itemCount; i++) {
               // The bounds are strict: with x 10 and width 40, only pointer x values 11 to 49
               // hit, and a point on an edge misses every item.
               if(AppScreen.pointerX > menuRects[i][2] && AppScreen.pointerX < menuRects[i][2] + menuRects[i][4] && 
                  AppScreen.pointerY > menuRects[i][3] && AppScreen.pointerY < menuRects[i][3] + menuRects[i][5]) {
                   selectedIndex = i;
                   break;
               }
           }
       }
       if(AppScreen.releaseX != -1) {
           for(int i = 0; i < itemCount; i++) {
               if(AppScreen.releaseX > menuRects[i][2] && AppScreen.releaseX < menuRects[i][2] + menuRects[i][4] && 
                  AppScreen.releaseY > menuRects[i][3] && AppScreen.releaseY < menuRects[i][3] + menuRects[i][5]) {
                   selectedIndex = i;
                   AppScreen.command = itemIds[selectedIndex];
                   SoundPlayer.playEffect(ConfigTable.soundIds[1]);
                   // Clearing the release point keeps the next call from issuing the same command
                   // again.
                   AppScreen.releaseX = AppScreen.releaseY = -1;
                   break;
               }
           }
       }
   }
   
}
