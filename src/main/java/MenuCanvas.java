/*
 * Draws a full-screen menu of text items under a centred title, with an eight-frame animated icon
 * and the labels of two soft-key commands, and turns key presses into calls on the constructor's
 * listener. Items are appended into a fixed array. adjustScroll keeps the window
 * firstVisible..lastVisible, at most visibleRows rows tall, around selectedIndex after UP, DOWN,
 * setSelectedIndex or deleteItem. FIRE reaches the listener as List.SELECT_COMMAND, and the soft
 * keys as the commands stored by setCommand. A thread started by the first showNotify advances the
 * icon frame and repaints while shown, and blocks in wait() while hidden until showNotify calls
 * wakeUp.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class MenuCanvas extends FullCanvas implements Runnable {
  // a single entry of the menu
  class MenuItem {
    public String label;
  }

  /**
   * Sizes are read once when the object is built, and titleY, itemX, lineSpacing and visibleRows
   * below are computed from them in declaration order.
   */
  public int canvasWidth = getWidth();
  public int canvasHeight = getHeight();
  public int maxItems = 20;
  /**
   * Capacity is fixed here at 20 entries; append does no bound check, so a 21st item throws
   * ArrayIndexOutOfBoundsException.
   */
  MenuItem items[] = new MenuItem[maxItems];
  // number of items in list
  int itemCount = 0;
  // selected item
  int selectedIndex = 0;
  public int titleY = canvasHeight / 4;
  public int itemX = canvasWidth / 5;
  public int lineSpacing = canvasHeight / 21;
  // the text of the menu title
  String title;
  // font to be used
  Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  // height of the font
  int fontHeight = font.getHeight();
  // indices of first and last visible items
  int firstVisible = 0; // first visible index
  int lastVisible = 0;  // last visible index
  int anchor = Graphics.TOP | Graphics.LEFT;
  Image background;
  /**
   * Number of item rows that fit below titleY. For example, a 208-pixel-high canvas gives titleY
   * 52 and lineSpacing 9, and with a 13-pixel font (208-52)/(13+9) = 7 rows.
   */
  int visibleRows = (canvasHeight-titleY)/(fontHeight+lineSpacing);
  Image selectIcon = null;
  CommandListener listener;
  Command leftCommand;
  Command rightCommand;
  int ticks=0;
  /**
   * Index into img, cycled from 0 to 7 by run.
   */
  int frame = 0;

  // animation frames drawn at the top right
  Image[] img = new Image[8];
  Thread thread = null;
  /**
   * Set by showNotify and cleared by hideNotify; paint and run both branch on it.
   */
  boolean shown = false;
  JumpingBall game;


  public void paint
	(
		Graphics g
	)
  {
	  if ( shown){
		    	
	   		g.setFont(font);

		    // paint the background image
		    if (background != null) {
		      g.drawImage(background, 0, 0, anchor);
		    }else{
		      g.setColor(0xffffff);
		      g.fillRect(0,0,canvasWidth-1,canvasHeight-1);
		    }
		    g.setColor(0xffffff);
		    // paint the menu title
		    if (title != null) {
		      g.drawString(title, (canvasWidth - g.getFont().stringWidth(title))/2, 6, 0); //align and draw
		    }
		    
		    // Separator under the title area, from x = lineSpacing to the right edge.
		    g.drawLine(lineSpacing, fontHeight+lineSpacing+3, canvasWidth, fontHeight+lineSpacing+3);
		    
		    g.drawImage(img[frame], 117, 13, anchor);
		    	    
		    // paint the menu items; for now, we ignore images
		    if(itemCount > 0){
			    // Row number within the visible window, so the first visible item is drawn at
			    // titleY whatever its index.
			    int yPos = 0;
	
			    // paint the visible items
			    for (int i=firstVisible; i<=lastVisible; i++)
			    {
			      // paint the selection rectangle, if this is
			      // the selected item
			      if (selectedIndex == i) 
			      {
			        if(selectIcon != null){
			          // draw the focus image if selected
			        	g.drawImage(selectIcon, itemX-selectIcon.getWidth()-3, titleY + (yPos*(fontHeight + lineSpacing)) - 3, anchor);		        
			        }
		            // The selected label is drawn in blue and the others in pale yellow.
		            g.setColor(0,0,255);
			      }else
		            g.setColor(0xffff80);
		
			      // draw the item label
			      g.drawString(items[i].label, itemX, titleY + (yPos*(fontHeight + lineSpacing)), anchor);
			      yPos++;
			    }
		    }
		    else if (title != null) {
		      g.drawString("", (canvasWidth - g.getFont().stringWidth(title))/2 + 1, titleY, anchor); //print 'no items' msg
		    }
		    
		    g.setColor(0xffffff);
			// Soft-key labels sit in the bottom corners, and the right one is right-aligned by its
			// text width.
			if ((leftCommand != null)) 
			    g.drawString(leftCommand.getLabel(), 1, canvasHeight-fontHeight-1, anchor);
			    
			if ((rightCommand != null))				
			    g.drawString(rightCommand.getLabel(), 
					    	(canvasWidth-g.getFont().stringWidth(rightCommand.getLabel())-2), 
					    	(canvasHeight-fontHeight-1), 
					    	anchor);
			
	    }else {
	      // While hidden, paint only clears the screen to white.
	      g.setColor(255, 255, 255);
	      g.fillRect(0, 0, getWidth(), getHeight());	    	
	    }	    
	}
  
  /**
   * Matches by reference, and a command that is in neither slot is ignored.
   */
  public void removeCommand(Command c) {
    // command must be one of the well-known commands
    if (c == leftCommand)
      leftCommand = null;
    else if (c == rightCommand)
      rightCommand = null;
  }
  
  /**
   * Side 0 sets the left soft key, and any other value sets the right one.
   */
  public void setCommand(Command c, int side) {
    // use flag to select one of the well-known commands
    if (side == 0)
      leftCommand = c;
    else
      rightCommand = c;
  }

  /**
   * Commands are accepted only through setCommand, because paint and keyPressed handle just the
   * two soft-key slots.
   */
  public void addCommand(Command c) { 
	    throw new IllegalStateException();
	  }
  
  public void append(String item, Image image1) {
	    items[itemCount] = new MenuItem();
	    items[itemCount].label = item;
	    itemCount++;
	    // increment last visible index if the screen
	    // can fit one more line
	    if (lastVisible-firstVisible<visibleRows-1
	      && (lastVisible < (itemCount-1)))
	      lastVisible++;
	  }
  
  /**
   * A selection above the window becomes its first row, and one below it becomes its last row. A
   * window shorter than visibleRows is widened upward by one, then the result is clamped to
   * 0..itemCount-1. With 10 items and 7 rows, DOWN from 6 to 7 gives window 1..7, and wrapping
   * round to 0 gives 0..6.
   */
  private void adjustScroll() {
    // adjust first visible according to selected
    if (selectedIndex < firstVisible) {
      firstVisible = selectedIndex;
      lastVisible = firstVisible + visibleRows - 1;
    } else if (selectedIndex > lastVisible) {
      lastVisible = selectedIndex;
      firstVisible = lastVisible - visibleRows + 1;
    } else if (lastVisible - firstVisible < visibleRows - 1) {
      firstVisible--;
    }
    // prevent windowing below the maximum index
    if (lastVisible >= itemCount)
      lastVisible = itemCount - 1;
    // prevent windowing above the maximum index
    if (firstVisible < 0)
      firstVisible = 0;    
  }

  
  public void keyPressed  ( int keyCode   ){

    // The key code is matched both as a game action here and as a raw code in the switch below.
    switch (getGameAction(keyCode)) {
	    case UP: 
	      game.playSound(7);    	      
	      if(itemCount > 0) {
	        // Wraps around: with 5 items, UP from 0 gives ((-1 % 5) + 5) % 5 = 4. The added
	        // itemCount is needed because Java's % keeps the sign of a negative operand.
	        selectedIndex = ((((selectedIndex-1)%itemCount) + itemCount)%itemCount);
	        adjustScroll();
	    	    repaint();
	      }
	      break;
	    case DOWN: 
	   	      game.playSound(7);    	      
	     
	      if(itemCount > 0) {
	        // DOWN from the last item wraps round to 0.
	        selectedIndex = (selectedIndex+1)%itemCount;
	        adjustScroll();
	    	    repaint();
	      }
	   	      break;
	    case FIRE: 
	     game.playSound(7);
	      // The listener is called even when the menu has no items.
	      listener.commandAction(List.SELECT_COMMAND, this);
	      break;
      }
    	
    switch (keyCode) {
	    case -7: // right soft key
	    	game.playSound(7);    	      
	    	if (rightCommand != null) {
	    		listener.commandAction(rightCommand, this);
	    	}
    	      break;
	    case -6: // left soft key
	    	game.playSound(7);

	    	if (leftCommand != null) {
	    		listener.commandAction(leftCommand, this);
	    	}
    	      break;
    	}
  }

  
  /**
   * Does nothing; key events go to the listener passed to the constructor.
   */
  public void setCommandListener(CommandListener listener) {
  }
  
  /**
   * Each image is loaded in its own try block, so a missing file leaves only that image null. A
   * missing background is replaced by a white fill, and a missing selection icon is skipped.
   */
  public MenuCanvas( 
	CommandListener listener, 
    String title, 
    String bgpath,
    String	selection,
    JumpingBall game
  ) 
  {
	this.game=game;
	this.listener = listener;
    this.title = title;	
	    try {    	    
	    	background = Image.createImage(bgpath);
	    	
	    }
    	    catch(Exception exception) {}
	    
    	try {
		    if(selectIcon == null) {
		    	selectIcon = Image.createImage(selection); 
		    }
		  }    
		  catch(Exception e) {}
    	try {
		    // Loads frames "/01.png" to "/08.png"; a failure stops the loop and leaves the later
		    // frames null.
		    for (int w = 0; w < 8; w++) { if(img[w] == null)
		        img[w] = Image.createImage("/0" + (w+1) + ".png"); }
		    
		  }    
		  catch(Exception e) {}
  }
  

  
  public void hideNotify() {	
    shown = false;
  }
  
  public void showNotify() {	
	ticks=0;
	shown = true;
	// Only the first showing starts the thread; later showings wake the existing one.
	if(thread == null) {
		thread = new Thread(this);
		thread.start();
	} else {
		wakeUp();
	}
  }

  public void wakeUp() {
	synchronized( this ) {
	this.notify();
	}
  }
  
  public void run() {
    // Keeps looping for as long as the thread field still refers to this thread.
    for (Thread t = Thread.currentThread(); t == thread;) {
        if (shown) {    
  			ticks++;
  			// advance the animation frame every 40 ticks
  			if (ticks > 39) {
  				ticks=0;
  				if(frame<7){
  					frame++;  
  				}else{
  					frame=0;
  				  }  			    
   		    }

  			repaint();
         	try {
          		// Each tick waits about 10 ms, so the frame changes roughly every 40 × 10 ms plus
          		// repaint time.
          		synchronized(this) {wait(10);}
            } catch (InterruptedException ex) {}
       } else {
             try {
               // shown is tested again under the lock that wakeUp takes to notify, so a showNotify
               // arriving just before the wait does not leave the thread blocked.
               synchronized( this ) {if (!shown) wait();}
             } catch (InterruptedException ex) {}
         }
    }
  }
  

  public void setTitle(
		  String title
		  ) {
	  this.title = title;
  }

  public int getSelectedIndex() {
	    return selectedIndex;
	  }

  public void setSelectedIndex (
		  int index,
		  boolean flag
		  ) {
    // Stored unchecked; adjustScroll then moves the window so that it shows this index.
    selectedIndex = index;
    adjustScroll();
  }  

  public int getItemCount() {
    return itemCount;
  }
  
  /**
   * Out-of-range indexes are ignored. Later items shift down one place, and the freed last slot is
   * set to null.
   */
  public void deleteItem(int item) {
    if (item < itemCount && (itemCount > 0)) {
      for (int i=item; i<itemCount-1; i++) items[i] = items[i+1];
      items[itemCount-1] = null;
      itemCount--;
      // When the selected item was at the old end and at the bottom of the window, the selection
      // steps back to the new last item, and adjustScroll then trims the window to the new count.
      if (selectedIndex >= itemCount && selectedIndex != 0) {
        if (lastVisible==selectedIndex) selectedIndex--;
      }
      adjustScroll();
    }
  }
  
}
