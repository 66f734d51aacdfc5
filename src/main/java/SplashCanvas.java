/*
 * Shows a splash screen while the game loads, then hands over to the menu. The constructor loads a
 * logo, a background and four stage images and starts a thread that steps about every 60 ms. Each
 * step advances the stage index every seven steps up to 3, bounces the slider position and
 * repaints, until game.isLoaded is true and more than 60 steps have passed. paint shows the logo
 * on black for the first 30 steps, then the background, the current stage image and the slider.
 * The thread then calls game.showMenu(1) until the display's current screen is game.menuList, and
 * drops its thread and background references.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends FullCanvas implements Runnable
{
	public JumpingBall game;
	
    private Image imgBG = null;
    
	Thread thread;

    Image imgMain = null;
    private int animTimer1;
    
    int position = 0;
    int canvasWidth = getWidth();
    int canvasHeight = getHeight();
    /**
     * The slider is drawn as segments a tenth of the width wide.
     */
    int segmentSize = canvasWidth/10;
    int intensity;
    boolean move_right = true;
    
    int img_count = 0;
    int count = 0;


    /**
     * Drawing position (x, y) of each of the four stage images, indexed by img_count.
     */
    int [][] frameArr = { {60,53},{44,44},{22,31},{10,24} };
    Image[] img = new Image[4];
    
	//constructor====================
    public SplashCanvas
    (
    	JumpingBall game
    )
    {
    	this.game = game;

    	try 
        {
            imgBG = Image.createImage("/welcome.jpg"); // loading background
    		for(int i=0;i<4;i++)    			
    			this.img[i] = Image.createImage("/welcome"+i+".png");
    		
        	this.imgMain = Image.createImage("/M4masti40.png");
        	
        	thread = new Thread(this);
            thread.start();
        }
        catch (IOException ioexception)
        {
        }
    }
    
    // moves the slider back and forth between its ends
    final void Animation()
    {
  	  // position bounces between 0 and 9. Stepping right to 10 sets it to 8 and reverses, and
  	  // stepping left to -1 sets it to 1, giving 7, 8, 9, 8, 7 and so on.
  	  if (move_right){
         position++;
	  }else{
	       position--;
	  }    
	  
      if (position == 10){
	      position = 8;
	      move_right = false;	      
	   } else if (position == -1){
	      position = 1;
	      move_right = true;	      
	      }
    
    }
    
    public final void run()
    {

    Thread mythread = Thread.currentThread();
        while (mythread == thread)
        {
		        animTimer1 = 0;
		        repaint();

		        // Runs at least 61 steps (animTimer1 0 to 60) even if loading finishes sooner, and
		        // keeps going for as long as loading continues.
		        while(!game.isLoaded || animTimer1 <= 60)
		        { 
		            repaint();	                 
		                
		            // Animation Logic Controller...
		            count++;
		            // The stage index moves on each time count passes 6, so every seventh step,
		            // and stops at 3, the last element of img.
		            if(count>6 && img_count<3){
		            	img_count = img_count+1;
		            	count = 0;
		            }
		            	
		            try
		            {
		                Thread.sleep(60L);
		            }
		            catch(InterruptedException interruptedexception) { }
		                
		            Animation();		           
		            animTimer1++;
		    	} 

		        game.showMenu(1);
		        // Clearing thread makes the outer loop end once the menu is current.
		        thread = null;
		        imgBG = null;			                			                
		        System.gc();

		        while(JumpingBall.display.getCurrent() != game.menuList)
		        	game.showMenu(1);
        }
    }

    public final void paint
	(
		Graphics g
	)
    {
    	if (animTimer1 < 30)
    	{
    		if(imgMain != null)
    		{
	    		g.setColor(0,0,0);	    		
		    	g.fillRect(0, 0, getWidth(), getHeight());
		    	g.drawImage(imgMain, getWidth()/2, getHeight()/2, Graphics.HCENTER  | Graphics.VCENTER);
    		}
     	} 
    	else
    	{
    		if(imgBG != null)g.drawImage(imgBG, 0, 0, Graphics.LEFT | Graphics.TOP);    		
	        
	        
	    // img_count of -1, as set by showNotify, means no stage image is drawn yet.
	    if (img_count>=0 && img[img_count]!=null)
	      g.drawImage(img[img_count], frameArr[img_count][0], frameArr[img_count][1], Graphics.LEFT | Graphics.TOP);	  
	        
	        
	      //Slider
	       g.setColor(0,0,255);  		
	       g.fillRect(position * segmentSize, canvasHeight-10, segmentSize, 10); 
	       // Segments get lighter with distance from position: the neighbour is (25, 25, 255), the
	       // next is (50, 50, 255), and so on up to 250 ten segments away.
	       intensity = 1; 
	       for (int i=position+1; i<=10; i++)	
	       { 
	           
	         g.setColor(intensity*25, intensity*25, 255);
	         intensity++;
	       	 g.fillRect(i*segmentSize, canvasHeight-10, segmentSize, 10); 
	       } 	                

            intensity = 1;
	        for (int i=position-1; i>=0; i--)
	        { 
	  	      g.setColor(intensity*25, intensity*25, 255);
	  	      intensity++;
	  		     g.fillRect(i*segmentSize, canvasHeight-10, segmentSize, 10); 	  		      
	        }           
        }    
    }

   // ============================
    public final void showNotify()
    {
    	if(SaveData.readFirstInt("JumpingBall") == 0) //If Sound is ON then Start the Melody
         	game.playSound(1);

         if (thread == null)
         {
         	if(SaveData.readFirstInt("JumpingBall") == 0) //If Sound is ON then Start the Melody
            	game.playSound(1);

            // A new thread starts only when none is running, with the stage sequence reset to
            // before its first image.
            this.img_count=-1;
            thread = new Thread(this);
            thread.start();
        }
    }    
}
