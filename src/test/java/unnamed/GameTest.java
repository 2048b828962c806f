/*
 * Runs the MIDlet through Phone from the menu into a game, then stops the game's task so each test
 * drives GameCanvas itself by calling update, lay or gameOver or by pressing keys, and checks its
 * public fields and the tone states. pausedGame sets up a known board, and flowToTheEnd ticks
 * until the pipe ends. Where a test starts the task again, the game's own end handling runs and
 * leads to the high-score table or the next level.
 */
package unnamed;

import static org.junit.Assert.*;
import static javax.microedition.lcdui.Canvas.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class GameTest
{
	/**
	 * JUnit makes a new instance for each test, so each test starts the MIDlet afresh.
	 */
	private Phone phone = new Phone();

	/** Starts a game from the menu and stops its task, so that the test ticks it itself: an empty
	 * board with the start piece in the top left corner facing right, and the water due now. */
	private GameCanvas pausedGame() throws Exception
	{
		phone.menu("Start Game");
		GameCanvas game = phone.await(GameCanvas.class);
		// Once the task is stopped, only the test calls update; the short sleep comes before the
		// fields below are replaced.
		phone.midlet.timeoutTask.stop();
		Thread.sleep(100);
		game.board = new byte[GameCanvas.COLUMNS * GameCanvas.ROWS];
		game.water = new byte[GameCanvas.COLUMNS * GameCanvas.ROWS];
		// flowIn stays 4 from newLevel, so the water starts in the start piece, and 0x02 opens
		// only its right side, into cell 1.
		game.startCell = game.flowCell = 0;
		game.board[0] = 0x02;
		// With startTime 0 the WATER_DELAY has long passed, so every update counts flow up.
		game.startTime = 0;
		return game;
	}

	/** Ticks until the water reaches the end of the pipe. */
	private static void flowToTheEnd(GameCanvas game)
	{
		// At level 1 ticksPerPiece is 60, so a pipe of n pieces ends after 60 * (n + 1) ticks; the
		// cap only ends a loop whose state never leaves 1.
		for(int i = 0; i < 5000 && game.state == 1; i++)
		{
			game.update();
		}
	}

	@Test
	public void startGameReachesARunningGame() throws Exception
	{
		phone.menu("Start Game");
		assertEquals("loading reveal", 3, ((MainScreen)phone.current()).state);
		GameCanvas game = phone.await(GameCanvas.class);
		assertSame(phone.midlet.game, game);
		assertTrue(game.state == 1 && game.level == 1 && game.score == 0);
		Phone.await("the task ticks the game", () -> game.banner.currentX > -game.getWidth());
		assertFalse("title music stopped", Phone.playing(4));
	}

	@Test
	public void pointerStaysOnTheBoardAndFivePlacesReplacesOrRefuses() throws Exception
	{
		GameCanvas game = pausedGame();
		for(int i = 0; i < GameCanvas.COLUMNS; i++)
		{
			// Seven presses each way are more than the pointer can move from the middle, so it
			// must stop at the edges.
			phone.key(KEY_NUM2);
			phone.key(KEY_NUM4);
		}
		assertTrue(game.pointerX == 0 && game.pointerY == 0);
		for(int i = 0; i < GameCanvas.COLUMNS; i++)
		{
			phone.key(KEY_NUM8);
			phone.key(KEY_NUM6);
		}
		assertTrue(game.pointerX == GameCanvas.COLUMNS - 1 && game.pointerY == GameCanvas.ROWS - 1);

		// Cell 1 is empty, so the first lay costs nothing and the second replaces that piece.
		game.pointerX = 1;
		game.pointerY = 0;
		byte first = game.queue[0], second = game.queue[1];
		phone.key(KEY_NUM5);
		assertEquals(first, game.board[1]);
		assertEquals("the queue moves on", second, game.queue[0]);
		assertEquals(0, game.score);
		phone.key(KEY_NUM5);
		assertEquals(second, game.board[1]);
		assertEquals("replacing costs 30", -30, game.score);

		byte head = game.queue[0];
		// Water in cell 1 and the start piece in cell 0 make both lays refuse, so the queue and
		// the score stay as they were.
		game.water[1] = 0x0A;
		phone.key(KEY_NUM5);
		game.pointerX = 0;
		phone.key(KEY_NUM5);
		assertTrue("water and the start piece refuse", game.board[1] == second && game.board[0] == 0x02);
		assertTrue(game.queue[0] == head && game.score == -30);
	}

	@Test
	public void waterFillsThePathAndACrossTwiceScoresMore() throws Exception
	{
		GameCanvas game = pausedGame();
		// Right into a cross, round three bends and back up through the cross, then off the board.
		game.board[1] = GameCanvas.CROSS;
		// Traced path: 0 into the cross at 1 (in left, out right), 2 (out down), 9 (out left), 8
		// (out up), back into 1 from below (out up), then off the board. Four pieces score 10 each
		// and the second pass through the cross scores 40, so 8 - 5 = 3 pieces remain.
		game.board[2] = 0x0C;
		game.board[9] = 0x09;
		game.board[8] = 0x03;
		// A fresh startTime keeps the water waiting, and the short-circuit in update leaves flow
		// at 0.
		game.startTime = System.currentTimeMillis();
		game.update();
		assertEquals("the water waits at first", 0, game.flow);
		game.startTime = 0;
		// After these 59 updates flow is 59, one short of 60, so the water is still in the start
		// cell.
		for(int i = 1; i < game.ticksPerPiece; i++)
		{
			game.update();
		}
		assertEquals(0, game.flowCell);
		game.update();
		assertEquals("one piece a fixed number of ticks", 1, game.flowCell);
		flowToTheEnd(game);
		assertEquals(10 + 10 + 10 + 10 + 40, game.score);
		assertEquals(0x0F, game.water[1]);
		assertEquals(3, game.piecesLeft);
		assertEquals("short of the count", 2, game.state);
	}

	@Test
	public void aSpillLosesAndTheScoreGoesToTheTable() throws Exception
	{
		GameCanvas game = pausedGame();
		game.score = 100;
		flowToTheEnd(game);
		assertEquals(2, game.state);
		assertTrue("spill sound", Phone.playing(2));
		// The task acts on the lost state two seconds after startTime and ends in the name form
		// for the table.
		phone.midlet.timeoutTask.start();
		Form form = phone.await(Form.class);
		assertNull("the game's timer is cancelled", phone.midlet.timer);
		((TextField)form.get(0)).setString("Bob");
		phone.command("OK");
		HighScoreCanvas table = phone.await(HighScoreCanvas.class);
		assertTrue(table.names[0].equals("Bob") && table.scores[0] == 100);
		phone.key(KEY_NUM1);
		phone.await(MainScreen.class);
	}

	@Test
	public void aScoreThatBeatsNothingLeavesTheMenu() throws Exception
	{
		GameCanvas game = pausedGame();
		flowToTheEnd(game);
		game.gameOver();
		// The start piece alone scores 0, which only ties the table's zero scores, so no name form
		// follows; the sleep gives time for the queued run call before the check.
		phone.await(MainScreen.class);
		Thread.sleep(200);
		assertTrue(phone.current() instanceof MainScreen);
	}

	@Test
	public void aWonLevelGoesOnToTheNextWithTheScore() throws Exception
	{
		GameCanvas game = pausedGame();
		// One straight piece with one piece still needed makes the pipe's end a win worth 10.
		game.board[1] = 0x0A;
		game.piecesLeft = 1;
		flowToTheEnd(game);
		assertTrue(game.state == 3 && game.score == 10);
		assertTrue("level sound", Phone.playing(3));
		int ticks = game.ticksPerPiece;
		phone.midlet.timeoutTask.start();
		Phone.await("level 2", () -> game.level == 2);
		// Level 2 needs 6 + 2 * 2 = 10 pieces and gets max(16, 64 - 8) = 56 ticks a piece, against
		// 60 at level 1.
		assertTrue(game.state == 1 && game.score == 10 && game.piecesLeft == 10 && game.ticksPerPiece < ticks);
		assertArrayEquals("a new board", new byte[GameCanvas.COLUMNS * GameCanvas.ROWS], game.water);
		Phone.await("the task ticks again", () -> game.banner.currentX > -game.getWidth());
	}

	@Test
	public void soundsFollowTheSettings() throws Exception
	{
		GameCanvas game = pausedGame();
		// pointerY is still ROWS / 2 from newLevel, so both lays go to cell 1 + 3 * 7 = 22.
		game.pointerX = 1;
		game.lay();
		assertTrue(Phone.playing(0));
		game.lay();
		assertTrue(Phone.playing(1));
		game.gameOver();
		phone.menu("Settings");
		ChoiceGroup choices = (ChoiceGroup)phone.await(Form.class).get(0);
		// Choice 0 is music and choice 1 is sound; vibrate stays on.
		choices.setSelectedIndex(0, false);
		choices.setSelectedIndex(1, false);
		phone.command("OK");
		game = pausedGame();
		game.pointerX = 1;
		game.lay();
		game.lay();
		flowToTheEnd(game);
		assertFalse("effects off", Phone.playing(0) || Phone.playing(1) || Phone.playing(2));
		game.gameOver();
		phone.await(MainScreen.class);
		assertFalse("music off", Phone.playing(4));
	}
}
