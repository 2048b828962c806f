package unnamed;

import java.util.TimerTask;

/**
 *
 * The TimeoutTask class is responsible for providing small pauses between states in the
 * game. When the game is lost, for example, this class allows the game to pause before
 * returning to the menu system.
 */
public class TimeoutTask extends TimerTask
{
    //Attributes
	private GameCanvas game;
    /**
     * Created inactive; run does nothing until start is called.
     */
    private boolean active;
    
    //Constructor
    public TimeoutTask(GameCanvas game)
    {
		//Set the game
		this.game = game;
		
		//Make not active
		active = false;
		
		//Record the start time
		game.startTime = System.currentTimeMillis();
    }
    
    /**
     * Runs on the timer thread every tick. State 1 advances the game. States 2 and 3 wait until
     * more than two seconds have passed since game.startTime, which the constructor sets to
     * creation time. State 3 deactivates the task before calling finish so finish runs once. State
     * 2 does not, so gameOver is called on every tick while the state stays 2.
     */
    public void run()
    {
		//If it is not active, then do nothing
		if (!active)
			return;
			
		//Perform the specific behaviour
		switch (game.state)
		{
		    //Main loop
		    case 1:
		    	game.update();
		    	break;
		    
		    //If this is the game over state
		    case 2:
		    
				//If we are more than two seconds into the gameover
				if (System.currentTimeMillis() - game.startTime > 2000)
				{
				    //Go to the game over state
				    game.gameOver();
				}
				
				//Finish
				break;
				
			//If this is the game win state
			case 3:
				
				//If we are more than two seconds into the win state then stop
				if (System.currentTimeMillis() - game.startTime > 2000)
				{
				    //Deactivate this task
				    stop();
				    
				    //Finish the game
				    game.finish();
				}
				break;
		}
    }
    
    //Mutators
    public void start()
    {
        active = true;
    }
    
    public void stop()
    {
        active = false;
    }
}
