package unnamed;

/**
 * Slider.java - Slider for all gui  elements that slide in and
 * out when they are displayed. They slide across the screen to a
 * particular destination point.
 *
 */

public class Slider
{
    //Slider attributes
    public short currentX, currentY;
    public short targetX, targetY;
    /**
     * Stored as given; this class never reads it.
     */
    public byte direction;
    
    //Movement step
    private short stepX, stepY;
    
    //Constructor
    public Slider(byte d, short sx, short sy, short dx, short dy, int speed)
    {
       	direction = d;

   	    //Set the beginning and destination points
		currentX = sx;
		currentY = sy;
   	 	targetX = dx;
   	 	targetY = dy;
   	 	
   	 	//Set the speed of movement
   	 	stepX = (short)((dx - sx) / speed);
   	 	// Both steps truncate toward zero. Moving 0 to 100 at speed 8 steps by 12, reaching 96
   	 	// after eight steps and clamping to 100 on the ninth. A distance smaller than speed gives
   	 	// a step of 0, so that axis never moves. A speed of 0 throws ArithmeticException.
   	 	stepY = (short)((dy - sy) / speed);
   	}
    
    //Slider methods
    public void step()
    {
    	//Step on the x direction
   	 	if ((stepX < 0) && (currentX > targetX) || (stepX > 0) && (currentX < targetX))
   	 	{
   	 	    //Move forward
   	 	    currentX += stepX;
   	 	    
   	 	    //If it has gone too far
   	 	    if ((stepX < 0) && (currentX < targetX) || (stepX > 0) && (currentX > targetX))
   	 	    {
   	 		//Then it has reached the target
   	 		currentX = targetX;
   	 	    }
   	 	}
   	 
   	 	//Step on the y direction
		if ((stepY < 0) && (currentY > targetY) || (stepY > 0) && (currentY < targetY))
   	 	{
   	 	    //Move forward
   	 	    currentY += stepY;
   	 	    
   	 	    //If it has gone too far
   	 	    if ((stepY < 0) && (currentY < targetY) || (stepY > 0) && (currentY > targetY))
   	 	    {
   	 	    	//Then it has reached the target
   	 	    	currentY = targetY;
   	 	    }
   	 	}
   	}
    
    //Selector methods
    public boolean atTarget()
    {
    	// An axis with a step of 0 counts as arrived even when its current position differs from
    	// the target.
    	return (((stepX == 0) || (stepX < 0) && (currentX <= targetX)
				 || (stepX > 0) && (currentX >= targetX)) &&
				((stepY == 0) || (stepY < 0) && (currentY <= targetY) ||
				(stepY > 0) && (currentY >= targetY)));
    }
}
