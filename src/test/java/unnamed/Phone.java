package unnamed;

import static org.junit.Assert.assertTrue;

import com.lanlenia.games.pipeworks.full.PipeworksMidlet;
import com.nokia.mid.sound.Sound;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Starts the MIDlet in MicroEmulator's Headless host, as its tests do, and works it as a user would. */
public class Phone
{
	public PipeworksMidlet midlet;
	public DisplayAccess display;

	public Phone()
	{
		Headless.main(new String[] {"--appclassloader", "system", PipeworksMidlet.class.getName()});
		midlet = (PipeworksMidlet)MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	public Displayable current()
	{
		return display.getCurrent();
	}

	public static boolean playing(int sound)
	{
		return GameCanvas.sounds[sound].getState() == Sound.SOUND_PLAYING;
	}

	/** Waits up to five seconds for the condition. */
	public static void await(String what, BooleanSupplier condition) throws InterruptedException
	{
		for(int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	public <T> T await(Class<T> screen) throws InterruptedException
	{
		await("shows a " + screen.getSimpleName(), () -> screen.isInstance(current()));
		return screen.cast(current());
	}

	/** Lets the display handle what is queued before now. */
	public void settle() throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch(1);
		display.getDisplay().callSerially(done::countDown);
		done.await(5, java.util.concurrent.TimeUnit.SECONDS);
	}

	public void key(int code) throws InterruptedException
	{
		display.keyPressed(code);
		display.keyReleased(code);
		settle();
	}

	/** Presses the current screen's command with this label, as its soft key does. */
	public void command(String label) throws InterruptedException
	{
		Vector commands = display.getCurrentUI().getCommandsUI();
		for(int i = 0; i < commands.size(); i++)
		{
			Command command = ((CommandUI)commands.elementAt(i)).getCommand();
			if(command.getLabel().equals(label))
			{
				display.commandAction(command, current());
				settle();
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}

	/** Opens the menu with the left soft key once the intro has ended, and selects an item. */
	public void menu(String item) throws InterruptedException
	{
		MainScreen screen = await(MainScreen.class);
		await("the intro ends", () -> screen.menuEnabled);
		key(-6);
		List list = await(List.class);
		for(int i = 0; i < list.size(); i++)
		{
			if(list.getString(i).equals(item))
			{
				list.setSelectedIndex(i, true);
			}
		}
		display.commandAction(List.SELECT_COMMAND, list);
		settle();
	}
}
