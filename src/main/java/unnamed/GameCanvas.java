package unnamed;

import com.lanlenia.games.pipeworks.full.PipeworksMidlet;
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The game screen: the board, the queue of next pieces and the water running through them. */
public class GameCanvas extends FullCanvas
						implements Runnable
{
	/** The settings, read from the settings record by MainScreen. */
	public static boolean music, sound, vibrate;
	/** 0 = piece laid, 1 = piece replaced, 2 = water spilt, 3 = level done, 4 = title music. */
	public static Sound[] sounds;
	
	public static final byte COLUMNS = 7, ROWS = 6, QUEUE_LENGTH = 4;
	/** A piece is the set of sides it is open on: bit 0 up, 1 right, 2 down, 3 left. These are
	 * horizontal, vertical, the four bends and the cross. */
	public static final byte[] PIECES = {0x0A, 0x05, 0x03, 0x06, 0x0C, 0x09, 0x0F};
	public static final byte CROSS = 0x0F;
	/** The column and row steps to the neighbour on each side. */
	public static final byte[] STEP_X = {0, 1, 0, -1},
							   STEP_Y = {-1, 0, 1, 0};
	/** Milliseconds from the start of a level until the water flows. */
	public static final int WATER_DELAY = 5000;
	
	public PipeworksMidlet midlet;
	/** Set by TimeoutTask, and again when a level ends or the next one starts. */
	public long startTime;
	/** 1 = playing, 2 = lost, 3 = level won. */
	public byte state;
	public int score;
	public byte level;
	/** The sides each cell is open on, by column + row * COLUMNS; 0 is an empty cell. */
	public byte[] board;
	/** The sides of each cell that the water has filled. */
	public byte[] water;
	/** The next pieces, the head first. */
	public byte[] queue;
	/** The start piece's cell; it can't be replaced. */
	public byte startCell;
	public byte pointerX, pointerY;
	/** The cell the water is filling and the side it came in by, 4 for the start piece. */
	public byte flowCell, flowIn;
	/** How many ticks the water has been filling flowCell. */
	public short flow;
	public short ticksPerPiece;
	/** The pieces still to fill before the level is done. */
	public short piecesLeft;
	/** Slides the level's banner in at the start of each level. */
	public Slider banner;
	public short cellSize, boardX, boardY;
	public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private Random random = new Random();
	
	/** A new game: level 1, score 0. */
	public GameCanvas(PipeworksMidlet midlet)
	{
		this.midlet = midlet;
		// The board's rows and the queue below it share the height left under the status line.
		cellSize = (short)Math.min((getWidth() - 4) / COLUMNS, (getHeight() - font.getHeight() - 6) / (ROWS + 1));
		boardX = (short)((getWidth() - COLUMNS * cellSize) / 2);
		boardY = (short)(font.getHeight() + 2);
		level = 1;
		score = 0;
		newLevel();
	}
	
	/** Makes the game's sounds. */
	public static void initResources()
	{
		sounds = new Sound[] {new Sound(1200, 150), new Sound(400, 250), new Sound(150, 800),
							  new Sound(1600, 600), new Sound(660, 250)};
	}
	
	/** The title music (4) plays only while music is on, the effects only while sound is on. A
	 * loop of 0 repeats until stopSound. */
	public static void playSound(int index, int loop)
	{
		if(index == 4 ? music : sound)
		{
			sounds[index].play(loop);
		}
	}
	
	public static void stopSound(int index)
	{
		sounds[index].stop();
	}
	
	/** A new board and queue for the current level, with state 1. */
	public void newLevel()
	{
		board = new byte[COLUMNS * ROWS];
		water = new byte[COLUMNS * ROWS];
		queue = new byte[QUEUE_LENGTH];
		for(byte i = 0; i < QUEUE_LENGTH; i++)
		{
			queue[i] = PIECES[random(PIECES.length)];
		}
		// The start piece's outlet must face a cell of the board.
		byte side;
		do
		{
			side = (byte)random(4);
			startCell = (byte)random(COLUMNS * ROWS);
		}
		while(neighbour(startCell, side) < 0);
		board[startCell] = (byte)(1 << side);
		flowCell = startCell;
		flowIn = 4;
		flow = 0;
		pointerX = COLUMNS / 2;
		pointerY = ROWS / 2;
		piecesLeft = (short)(6 + 2 * level);
		ticksPerPiece = (short)Math.max(16, 64 - 4 * level);
		short bannerY = (short)(boardY + ROWS * cellSize / 2);
		banner = new Slider((byte)0, (short)-getWidth(), bannerY, (short)0, bannerY, 8);
		state = 1;
	}
	
	private int random(int n)
	{
		return Math.abs(random.nextInt() % n);
	}
	
	/** The cell beside cell on the given side, or -1 off the board. */
	public static int neighbour(int cell, int side)
	{
		int x = cell % COLUMNS + STEP_X[side],
			y = cell / COLUMNS + STEP_Y[side];
		if(x < 0 || x >= COLUMNS || y < 0 || y >= ROWS)
		{
			return -1;
		}
		return x + y * COLUMNS;
	}
	
	/** The side water leaves a piece by: straight on through a cross, else its other open side. */
	public static int outlet(int piece, int in)
	{
		if(piece == CROSS)
		{
			return (in + 2) & 3;
		}
		for(int side = 0; side < 4; side++)
		{
			if(side != in && (piece & (1 << side)) != 0)
			{
				return side;
			}
		}
		return in;
	}
	
	/** Called on each 50 ms tick while playing. */
	public void update()
	{
		banner.step();
		if(System.currentTimeMillis() - startTime >= WATER_DELAY && ++flow >= ticksPerPiece)
		{
			flowOn();
		}
		repaint();
	}
	
	/** The water has filled flowCell: it scores, then goes on into the next piece, or the pipe ends. */
	public void flowOn()
	{
		int out = outlet(board[flowCell], flowIn);
		if(flowCell != startCell)
		{
			// A cross the water has already gone through the other way scores 30 more.
			score += (water[flowCell] != 0) ? 40 : 10;
			piecesLeft--;
		}
		water[flowCell] |= (1 << out) | (1 << flowIn);
		int next = neighbour(flowCell, out);
		byte in = (byte)((out + 2) & 3);
		if(next >= 0 && (board[next] & (1 << in)) != 0 && (water[next] & (1 << in)) == 0)
		{
			flowCell = (byte)next;
			flowIn = in;
			flow = 0;
			return;
		}
		// The end of the pipe: TimeoutTask waits two seconds from startTime.
		startTime = System.currentTimeMillis();
		if(piecesLeft <= 0)
		{
			state = 3;
			playSound(3, 1);
		}
		else
		{
			state = 2;
			playSound(2, 1);
			if(vibrate)
			{
				DeviceControl.startVibra(50, 500);
			}
		}
	}
	
	/** Lays the head of the queue on the pointer's cell, unless it is the start piece or the
	 * water has reached it. Replacing a piece costs 30 points. */
	public void lay()
	{
		int cell = pointerX + pointerY * COLUMNS;
		if(cell == startCell || cell == flowCell || water[cell] != 0)
		{
			return;
		}
		if(board[cell] == 0)
		{
			playSound(0, 1);
		}
		else
		{
			score -= 30;
			playSound(1, 1);
		}
		board[cell] = queue[0];
		for(byte i = 1; i < QUEUE_LENGTH; i++)
		{
			queue[i - 1] = queue[i];
		}
		queue[QUEUE_LENGTH - 1] = PIECES[random(PIECES.length)];
	}
	
	/** Lost: back to the menu, then the score goes to the high-score table. */
	public void gameOver()
	{
		PipeworksMidlet.returnToMenu();
		// The display takes the new menu screen first; run then hands it to the table.
		Display.getDisplay(midlet).callSerially(this);
	}
	
	public void run()
	{
		midlet.highScores.addScore(score, Display.getDisplay(midlet).getCurrent());
	}
	
	/** Won: the next level, with the score kept. */
	public void finish()
	{
		level++;
		newLevel();
		startTime = System.currentTimeMillis();
		midlet.timeoutTask.start();
	}
	
	protected void showNotify()
	{
		midlet.timeoutTask.start();
	}
	
	public void keyPressed(int keyCode)
	{
		if(state != 1)
		{
			return;
		}
		switch(keyCode)
		{
			case KEY_NUM2:
				if(pointerY > 0)
					pointerY--;
				break;
			case KEY_NUM8:
				if(pointerY < ROWS - 1)
					pointerY++;
				break;
			case KEY_NUM4:
				if(pointerX > 0)
					pointerX--;
				break;
			case KEY_NUM6:
				if(pointerX < COLUMNS - 1)
					pointerX++;
				break;
			case KEY_NUM5:
				lay();
				break;
		}
		repaint();
	}
	
	public void paint(Graphics g)
	{
		int width = getWidth(), c = cellSize;
		g.setColor(0x000000);
		g.fillRect(0, 0, width, getHeight());
		g.setFont(font);
		g.setColor(0xffffff);
		g.drawString("Score " + score, 2, 1, Graphics.TOP | Graphics.LEFT);
		g.drawString("L" + level + " Need " + Math.max(0, piecesLeft), width - 2, 1, Graphics.TOP | Graphics.RIGHT);
		for(int cell = 0; cell < COLUMNS * ROWS; cell++)
		{
			drawPiece(g, boardX + cell % COLUMNS * c, boardY + cell / COLUMNS * c, board[cell], water[cell],
					  cell == startCell ? 0x806040 : 0x303030);
		}
		// The water filling flowCell goes in to the middle, then out to the edge.
		int x = boardX + flowCell % COLUMNS * c, y = boardY + flowCell / COLUMNS * c,
			half = c / 2, thick = c / 5 + 1, reach = flow * 2 * half / ticksPerPiece;
		g.setColor(0x2080ff);
		if(flowIn < 4)
		{
			drawArm(g, x, y, flowIn, 0, Math.min(reach, half), thick);
		}
		if(reach > half)
		{
			drawArm(g, x, y, outlet(board[flowCell], flowIn), 2 * half - reach, half, thick);
		}
		g.setColor(0xffff00);
		g.drawRect(boardX + pointerX * c, boardY + pointerY * c, c - 2, c - 2);
		// The queue under the board, its head framed.
		for(int i = 0; i < QUEUE_LENGTH; i++)
		{
			drawPiece(g, boardX + i * c, boardY + ROWS * c + 2, queue[i], 0, 0x303030);
		}
		g.setColor(0xffffff);
		g.drawRect(boardX, boardY + ROWS * c + 2, c - 2, c - 2);
		if(state == 1 && System.currentTimeMillis() - startTime < WATER_DELAY)
		{
			drawBanner(g, banner.currentX, "Level " + level, "Fill " + piecesLeft + " pieces");
		}
		else if(state != 1)
		{
			drawBanner(g, 0, state == 2 ? "Game Over" : "Level Done", "Score " + score);
		}
	}
	
	/** A cell's square, its pipe and the water in it. */
	private void drawPiece(Graphics g, int x, int y, int piece, int filled, int background)
	{
		int c = cellSize, pipe = c / 3 + 1, thick = c / 5 + 1;
		g.setColor(background);
		g.fillRect(x, y, c - 1, c - 1);
		for(int side = 0; side < 4; side++)
		{
			if((piece & (1 << side)) != 0)
			{
				g.setColor(0xc0c0c0);
				drawArm(g, x, y, side, 0, (c + pipe) / 2, pipe);
			}
			if((filled & (1 << side)) != 0)
			{
				g.setColor(0x2080ff);
				drawArm(g, x, y, side, 0, (c + thick) / 2, thick);
			}
		}
	}
	
	/** Fills the part of a cell's arm on the given side that lies from one distance to another
	 * from that side's edge. */
	private void drawArm(Graphics g, int x, int y, int side, int from, int to, int thick)
	{
		int c = cellSize, middle = (c - thick) / 2, length = to - from;
		switch(side)
		{
			case 0:
				g.fillRect(x + middle, y + from, thick, length);
				break;
			case 1:
				g.fillRect(x + c - to, y + middle, length, thick);
				break;
			case 2:
				g.fillRect(x + middle, y + c - to, thick, length);
				break;
			case 3:
				g.fillRect(x + from, y + middle, length, thick);
				break;
		}
	}
	
	private void drawBanner(Graphics g, int x, String title, String text)
	{
		int height = 2 * font.getHeight() + 4;
		g.setColor(0x0000a0);
		g.fillRect(x, banner.currentY - height / 2, getWidth(), height);
		g.setColor(0xffffff);
		g.drawString(title, x + getWidth() / 2, banner.currentY - height / 2 + 2, Graphics.TOP | Graphics.HCENTER);
		g.drawString(text, x + getWidth() / 2, banner.currentY, Graphics.TOP | Graphics.HCENTER);
	}
}
