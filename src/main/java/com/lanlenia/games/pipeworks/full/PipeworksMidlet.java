/*
 * Entry point of the game: the constructor records the running instance in a static field, builds
 * the high-score screen and loads the game's shared resources, and startApp shows the main screen
 * with its intro sequence. startGame creates the game canvas and drives it with a repeating timer
 * task. The static returnToMenu and quit reach the MIDlet through that stored instance: both
 * cancel the game timer first, then either rebuild the menu without the intro or end the
 * application.
 */
package com.lanlenia.games.pipeworks.full;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.HighScoreCanvas;
import unnamed.GameCanvas;
import unnamed.MainScreen;
import unnamed.TimeoutTask;

public class PipeworksMidlet extends MIDlet
{
    /**
     * Set by the constructor; returnToMenu and quit depend on it being non-null.
     */
    private static PipeworksMidlet instance = null;

    public GameCanvas game = null;
    public TimeoutTask timeoutTask = null;
    public HighScoreCanvas highScores;
    public java.util.Timer timer = null;
    
    public PipeworksMidlet()
    {
		instance = this;
		highScores = new HighScoreCanvas(this);
		GameCanvas.initResources();
    }

    public void startApp()
    {
        Display.getDisplay(this).setCurrent(new MainScreen(this, true));
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {}

    public static void quit()
    {
		if(instance.timer != null)
		{
	    	instance.timer.cancel();
	    	instance.timer = null;
		}
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
    }
    
    /** Dismisses the top screen and returns to the main menu. */
    public static void returnToMenu()
    {
    	if(instance.timer != null)
		{
	    	instance.timer.cancel();
	    	instance.timer = null;
		}
    	
    	/* Reset everything */
		instance.game = null;
		instance.timeoutTask = null;
		System.gc();
		Display.getDisplay(instance).setCurrent(new MainScreen(instance, false));
	}
    
    /** Starts the game view. */
    public void startGame()
    {
    	try
        {
    		game = new GameCanvas(this);
    		timer = new java.util.Timer();
    		timeoutTask = new TimeoutTask(game);
    		// First run after 50 ms, then every 50 ms for as long as the timer lives.
    		timer.schedule(timeoutTask, 50, 50);
    		Display.getDisplay(this).setCurrent(game);
    	}
        catch(Exception e)
        {
    		Alert alert = new Alert("Exception occured",e.toString(),null,AlertType.ERROR);
    		alert.setTimeout(Alert.FOREVER);
    		// The alert stays until dismissed, then a main screen is shown with its intro skipped
    		// (false).
    		Display.getDisplay(this).setCurrent(alert,new MainScreen(this, false));
    	}
	}
}
