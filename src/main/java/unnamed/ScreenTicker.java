package unnamed;

import java.util.TimerTask;

/** This class changes animation frames on the screen. */
public class ScreenTicker extends TimerTask
{
	/** Reference to the parent screen. */
	public MainScreen screen;
	/** The number of milliseconds since this ticker was created.*/
	public int elapsed;
	
	public ScreenTicker(MainScreen screen)
	{
		this.screen = screen;
		elapsed = 0;
	}

	/** Called by the timer. */
	public void run()
	{
		// Assumes the 50 ms period it is scheduled with. It counts ticks rather than measuring
		// real time.
		elapsed += 50;
		switch(screen.state)
		{
			case 0:
				if(elapsed >= 1000) // 1 second
				{
					screen.state = 1;
					screen.render();
				}
				break;
			case 1:
				// elapsed is never reset, so state 1 lasts from about one to two seconds after
				// creation.
				if(elapsed >= 2000) // 2 seconds
				{
					screen.state = 2;
					screen.menuEnabled = true;
					screen.render();
					GameCanvas.playSound(4,0);
				}
				break;
			case 2:
				// Intro has finished.
				break;
			case 3:
				if(screen.revealX >= screen.screenWidth/2)
				{
					// Done loading, start game.
					GameCanvas.stopSound(4);
					// Cancelled before startGame so the game is started only once.
					screen.timer.cancel();
					screen.midlet.startGame();
				}
				else
				{
					screen.revealX+=screen.screenWidth/15;
					screen.revealY+=screen.screenHeight/15;
					screen.render();
				}
				break;
		}
	}
}
