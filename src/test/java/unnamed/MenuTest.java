/*
 * Works the menu side of the MIDlet through Phone: the MainScreen intro moving from state 0 to the
 * logo (1) and the splash (2) before the left soft key (-6) opens the menu list, and each item's
 * screen after that. Settings are checked in the record store named settings, and high scores both
 * in the live table and in a table read back from storage.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenuTest
{
	private Phone phone = new Phone();

	@Test
	public void introLogoSplashThenMenuKey() throws Exception
	{
		MainScreen screen = phone.await(MainScreen.class);
		assertEquals(0, screen.state);
		// The left soft key does nothing until the intro has ended.
		phone.key(-6);
		assertSame("the intro can't be skipped", screen, phone.current());
		Phone.await("logo", () -> screen.state == 1);
		Phone.await("splash", () -> screen.state == 2 && screen.menuEnabled);
		assertTrue("title music", Phone.playing(4));
		phone.key(-6);
		phone.await(List.class);
	}

	@Test
	public void menuBackReturnsToSplash() throws Exception
	{
		MainScreen screen = phone.await(MainScreen.class);
		Phone.await("the intro ends", () -> screen.menuEnabled);
		phone.key(-6);
		phone.await(List.class);
		phone.command("Back");
		// Back goes to the splash, not through the intro again.
		assertEquals(2, phone.await(MainScreen.class).state);
	}

	private static RecordStore settings() throws Exception
	{
		// Opened without creating it, so this fails if nothing has been saved.
		return RecordStore.openRecordStore("settings", false);
	}

	@Test
	public void settingsAreShownSavedAndSwitchTheMusic() throws Exception
	{
		phone.menu("Settings");
		ChoiceGroup choices = (ChoiceGroup)phone.await(Form.class).get(0);
		assertTrue(choices.isSelected(0) && choices.isSelected(1) && choices.isSelected(2));
		choices.setSelectedIndex(0, false);
		choices.setSelectedIndex(2, false);
		phone.command("OK");
		// Only choice 1, sound, is left on, and the first byte of record 1 is 0x02.
		assertEquals(0x02, settings().getRecord(1)[0]);
		assertFalse("music stopped", Phone.playing(4));
		// A new MainScreen reads the saved record back into GameCanvas's static settings.
		new MainScreen(phone.midlet, false);
		assertTrue("read back", !GameCanvas.music && GameCanvas.sound && !GameCanvas.vibrate);

		phone.menu("Settings");
		// The ChoiceGroup from the first visit is used again, so this holds only while each visit
		// shows the same settings form.
		assertFalse(choices.isSelected(0));
		choices.setSelectedIndex(0, true);
		phone.command("OK");
		assertTrue("music again", Phone.playing(4));
		// A record store's version changes with each write, so an unchanged version after OK means
		// nothing was written.
		int version = settings().getVersion();
		phone.menu("Settings");
		phone.command("OK");
		assertEquals("no change, no write", version, settings().getVersion());
	}

	@Test
	public void highScoreTableAndAnyKeyBack() throws Exception
	{
		phone.menu("High Scores");
		HighScoreCanvas table = phone.await(HighScoreCanvas.class);
		assertEquals("NEW", table.names[0]);
		phone.key(javax.microedition.lcdui.Canvas.KEY_NUM7);
		phone.await(MainScreen.class);
	}

	@Test
	public void addScoreOrdersAndTiesDoNotDisplace() throws Exception
	{
		HighScoreCanvas table = phone.midlet.highScores;
		// With four slots, 35 goes in after 40, 30 moves down and 20 drops out; index 2 is where
		// the name goes.
		table.scores = new int[] {50, 40, 30, 20};
		MainScreen menu = phone.await(MainScreen.class);
		table.addScore(35, menu);
		phone.await(Form.class);
		assertArrayEquals(new int[] {50, 40, 35, 30}, table.scores);
		assertEquals(2, table.newScoreIndex);
		phone.command("OK");
		phone.await(HighScoreCanvas.class);
		// 30 only ties the last entry, so it goes in nowhere and no name form comes; settle lets
		// any queued screen change happen before the check.
		table.addScore(30, menu);
		phone.settle();
		assertArrayEquals(new int[] {50, 40, 35, 30}, table.scores);
		assertSame("nothing beaten, nothing asked", table, phone.current());
	}

	@Test
	public void namesAreSavedAndReadBack() throws Exception
	{
		HighScoreCanvas table = phone.midlet.highScores;
		table.addScore(10, phone.await(MainScreen.class));
		((TextField)phone.await(Form.class).get(0)).setString("Ann");
		phone.command("OK");
		// This score is confirmed without typing a name, and the table read back lists it first
		// with a single space as its name.
		table.addScore(20, table);
		phone.await(Form.class);
		phone.command("OK");
		HighScoreCanvas reread = new HighScoreCanvas(phone.midlet);
		assertArrayEquals(new String[] {" ", "Ann", "NEW", "NEW"}, reread.names);
		assertArrayEquals(new int[] {20, 10, 0, 0}, reread.scores);
	}

	@Test
	public void helpAndAboutBack() throws Exception
	{
		for(String item : new String[] {"Help", "About"})
		{
			phone.menu(item);
			assertEquals(item, phone.await(Form.class).getTitle());
			phone.command("Back");
			phone.await(MainScreen.class);
		}
	}

	@Test
	public void quitDestroysTheMidletAndItsTicker() throws Exception
	{
		MainScreen screen = phone.await(MainScreen.class);
		phone.menu("Quit");
		// A running ticker would move its elapsed count during the 200 ms wait; after Quit the
		// MIDlet must no longer be the emulator's current one.
		int elapsed = screen.ticker.elapsed;
		Thread.sleep(200);
		assertEquals("ticker cancelled", elapsed, screen.ticker.elapsed);
		assertNotSame(phone.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}
