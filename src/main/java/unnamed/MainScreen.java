package unnamed;

import com.lanlenia.games.pipeworks.full.PipeworksMidlet;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

/** This class displays the intro animations, main menu and loading transitions. */
public class MainScreen extends FullCanvas
						implements CommandListener
{
	/** The state of the main menu.<br>
	 * 0 = Blank white, intro image for 1 second.<br>
	 * 1 = Logo displayed until 2 seconds have passed.<br>
	 * 2 = Splash Scr, menu enabled.<br>
	 * 3 = Loading image is expanding.<br>
	 * 
	 */
	public byte state;
	/** The company logo image. */
	public Image logo;
	/** The intro image. */
	public Image introImage;
	/** The height of the screen.
	 * @see #getHeight()
	 */
	public short screenHeight;
	/**	The width of the screen.
	 * @see #getWidth()
	 */
	public short screenWidth;
	// LCDUI Stuff
	/** The back command is added to certain screens used to return to the main menu. */
	private Command backCommand = new Command("Back",Command.BACK, 1);
	/**
	 * Shown only on the settings form, where it applies the checked options.
	 */
	private Command okCommand = new Command("OK",Command.BACK, 1);
	/** The main menu is displayed on this. */
	private List menuList;
	private String[] menuItems = {"Start Game","High Scores","Settings","Help","About","Quit"};
	/** Whether the menu is selectable. Used to make sure the intro animation is not interrupted. */
	public boolean menuEnabled = false;
	/** A form used to display configurable settings. Such as the sound and music. */
	public Form settingsForm;
	/** A choice group within settingsForm used for changing settings. */
	public ChoiceGroup settingsChoices;
	
	/** Reference to parent MIDlet. Used when starting games. */
	public PipeworksMidlet midlet;
	/** Advances the intro and loading animations. */
	public ScreenTicker ticker;
	/** Used to execute the screen ticker. */
	public java.util.Timer timer;
	public Image splashImage;
	/** The buffer used for displaying the menu. It is copied onto the screen using paint. */
	public Image buffer;
	/** Graphics context for buffer. */
	public Graphics bufferGraphics;
	public Image loadBuffer;
	public Graphics loadGraphics;
	public short revealX = 0,
				 revealY = 0;
	
	/** Prepare and configure the variables. */
	public MainScreen(PipeworksMidlet midlet, boolean startupSequence)
	{
		this.midlet = midlet;
		if(startupSequence)
		{
			// State 0 starts the intro sequence, which the ticker advances.
			state = 0;
		}
		else
		{
			// State 2 skips the intro and goes straight to the splash screen.
			state = 2;
		}
		
		try
		{
			logo = Image.createImage("/images/s_ms.png");
			introImage = Image.createImage("/images/jamba.png");
			splashImage = Image.createImage("/images/pipeworks_splash.png");
			
			screenHeight = (short)getHeight();
			screenWidth = (short)getWidth();
			buffer = Image.createImage(screenWidth,screenHeight);
			// Create the bufferGraphics.
			bufferGraphics = buffer.getGraphics();
			loadBuffer = Image.createImage(screenWidth,screenHeight);
			loadGraphics = loadBuffer.getGraphics();
			
			// The settings record is one byte: bit 0 music, bit 1 sound, bit 2 vibrate. On first
			// run 0x07 turns all three on. It is always read and written as record id 1, the first
			// record added to a new store.
			RecordStore rs = RecordStore.openRecordStore("settings",true);
			byte[] rd;
			if(rs.getNumRecords() == 0)
			{
				rd = new byte[1];
				rd[0]=0x07;
				rs.addRecord(rd,0,1);
			} else {
				rd = rs.getRecord(1);
			}
			rs.closeRecordStore();
			// For example, a stored 0x05 gives music and vibrate on and sound off.
			GameCanvas.music = ((rd[0] & 0x01) == 0x01);
			GameCanvas.sound = ((rd[0] & 0x02) == 0x02);
			GameCanvas.vibrate = ((rd[0] & 0x04) == 0x04);
			
			settingsForm = new Form("Settings");
			String[] choices = {"Music","Sound","Vibrate"};
			settingsChoices = new ChoiceGroup("",Choice.MULTIPLE,choices,null);
			settingsForm.append(settingsChoices);
			settingsForm.addCommand(okCommand);
			settingsForm.setCommandListener(this);
			
			menuList = new List("Menu",Choice.IMPLICIT,menuItems,null);
			menuList.addCommand(backCommand);
			menuList.setCommandListener(this);
			
			// Drives the intro timing and the loading reveal. It is cancelled when the game starts
			// or on Quit.
			timer = new java.util.Timer();
			ticker = new ScreenTicker(this);
			timer.schedule(ticker,50,50);
			
			// When the intro is skipped, the ticker never runs its state 1 branch. So the menu is
			// enabled and the sound started here instead.
			if(state == 2)
			{
				menuEnabled = true;
				GameCanvas.playSound(4,0);
			}
			render();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void commandAction(Command command, Displayable d)
	{
		if(command == backCommand)
		{
			Display.getDisplay(midlet).setCurrent(this);
		}
		else if(command == okCommand)
		{
			// The store is only written and the sound only restarted when at least one choice
			// actually changed.
			if(settingsChoices.isSelected(0) != GameCanvas.music ||
				settingsChoices.isSelected(1) != GameCanvas.sound ||
				settingsChoices.isSelected(2) != GameCanvas.vibrate)
			{
				GameCanvas.music = settingsChoices.isSelected(0);
				GameCanvas.sound = settingsChoices.isSelected(1);
				GameCanvas.vibrate = settingsChoices.isSelected(2);
				RecordStore rs = null;
				try
				{
					rs = RecordStore.openRecordStore("settings",true);
					// The byte is rebuilt from zero so unchecked options clear their bits.
					byte[] rd = {0};
					if(GameCanvas.music)
					{
						rd[0] = (byte)(rd[0] | 0x01);
					}
					if(GameCanvas.sound)
					{
						rd[0] = (byte)(rd[0] | 0x02);
					}
					if(GameCanvas.vibrate)
					{
						rd[0] = (byte)(rd[0] | 0x04);
					}
					rs.setRecord(1,rd,0,1);
					
					// Turning music off stops the sound the splash screen starts; turning it on
					// restarts it.
					if(!GameCanvas.music)
					{
						GameCanvas.stopSound(4);
					}
					else
					{
						GameCanvas.playSound(4,0);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// The store is closed even when the write fails.
					try
					{
						if(rs != null)
						{
							rs.closeRecordStore();
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			Display.getDisplay(midlet).setCurrent(this);
		}
		else if(command == List.SELECT_COMMAND)
		{
			// The menu is dispatched on the item text, so renaming an entry in menuItems must be
			// matched in every comparison below.
			String choice = menuList.getString(menuList.getSelectedIndex());
			if(choice.equals("Start Game"))
			{
				// State 3 starts the reveal; the ticker calls startGame once the reveal reaches
				// the middle of the screen.
				Display.getDisplay(midlet).setCurrent(this);
				state = 3;
			}
			else if(choice.equals("High Scores"))
			{
				midlet.highScores.show(this);
			}
			else if(choice.equals("Settings"))
			{
				settingsChoices.setSelectedIndex(0,GameCanvas.music);
				settingsChoices.setSelectedIndex(1,GameCanvas.sound);
				settingsChoices.setSelectedIndex(2,GameCanvas.vibrate);
				Display.getDisplay(midlet).setCurrent(settingsForm);
			}
			else if(choice.equals("Help"))
			{
				Form helpForm = new Form("Help");
				helpForm.append("Help Mack the Plumber build as long a water pipe as possible before the water reaches the end of the pipe using the pieces of pipe provided.\n30 extra points is gained from using both both directions of a cross pipe. Replacing pieces is penalised by 30 points. Use 2, 4, 6, 8 to move the pointer and 5 to place pipes.");
				helpForm.addCommand(backCommand);
				helpForm.setCommandListener(this);
				Display.getDisplay(midlet).setCurrent(helpForm);
			}
			else if(choice.equals("About"))
			{
				Form aboutForm = new Form("About");
				aboutForm.append("PipeWorks\n1.0.4\nPipeWorks is a product of Examplesoft Ltd. For more information, questions or feedback please email support@examplesoft.example.\nCopyright Examplesoft Ltd 2002. All Rights Reserved.\nWarning: This computer program is protected by copyright law and international treaties. Unauthorized reproduction or distribution of this program, or any portion of it, may result in severe civil and criminal penalties, and will be prosecuted to the maximum extent possible under the law.");
				aboutForm.addCommand(backCommand);
				aboutForm.setCommandListener(this);
				Display.getDisplay(midlet).setCurrent(aboutForm);
			}
			else if(choice.equals("Quit"))
			{
				// quit only cancels the MIDlet's timer, so this screen's ticker timer is cancelled
				// here.
				timer.cancel();
				PipeworksMidlet.quit();
			}
		}
	}
	
	public void render()
	{
		switch(state)
		{
			case 0:
				bufferGraphics.setColor(255,255,255);
				bufferGraphics.fillRect(0,0,screenWidth,screenHeight);
				bufferGraphics.drawImage(introImage,screenWidth/2,screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
			break;
			case 1:
				Font headerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
					 smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
				bufferGraphics.setFont(headerFont);
				bufferGraphics.setColor(255,255,255);
				bufferGraphics.fillRect(0,0,screenWidth,screenHeight);
				bufferGraphics.setColor(0,0,0);
				// Centres the block of logo, header line and small line. For example, a height of
				// 128 with a 40 px logo and fonts of 15 and 12 gives 64 - 33 = 31 for the top.
				int middleheight = screenHeight/2 -
					(logo.getHeight()+headerFont.getHeight()+smallFont.getHeight())/2;
				bufferGraphics.drawImage(logo,screenWidth/2,middleheight,Graphics.TOP | Graphics.HCENTER);
				middleheight=middleheight+logo.getHeight();
				bufferGraphics.drawString("Examplesoft", screenWidth/2, middleheight, Graphics.TOP | Graphics.HCENTER);
				middleheight+=headerFont.getHeight();
				bufferGraphics.setFont(smallFont);
				bufferGraphics.drawString("presents", screenWidth/2,middleheight, Graphics.TOP | Graphics.HCENTER);
			break;
			case 2:
				bufferGraphics.setColor(0,0,0);
				bufferGraphics.fillRect(0,0,screenWidth,screenHeight);
				bufferGraphics.drawImage(splashImage,screenWidth/2,screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
			break;
			case 3:
				loadGraphics.setColor(255,255,255);
				loadGraphics.fillRect(0,0,screenWidth,screenHeight);
				// The menu frame in buffer is drawn through a clip that shrinks by revealX and
				// revealY from each side. For example, a width of 128 steps by 8, so after 8 ticks
				// revealX is 64 and the loading text replaces the frame.
				if(revealX < screenWidth/2 && revealY < screenHeight/2)
				{
					// The condition keeps the clip width and height positive.
					loadGraphics.setClip(revealX, revealY, screenWidth - 2*revealX, screenHeight - 2*revealY);
					loadGraphics.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
				}
				else
				{
					// Ready to load game, tell user.
					loadGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					// The clip left by earlier reveal frames persists on loadGraphics and would
					// cut off the text.
					loadGraphics.setClip(0,0,screenWidth,screenHeight);
					loadGraphics.setColor(0,0,0);
					loadGraphics.drawString("Loading", screenWidth/2, screenHeight/2, Graphics.BOTTOM | Graphics.HCENTER);
					loadGraphics.drawString("Please Wait...", screenWidth/2, screenHeight/2, Graphics.TOP | Graphics.HCENTER);
				}
			break;
		}
		repaint();
	}
	// Methods from Canvas.
	/** Copies the contents of buffer onto the screen. */
	public void paint(Graphics g)
	{
		// Only the loading state paints from loadBuffer; every other state shows buffer.
		switch(state)
		{
			case 3:
				g.drawImage(loadBuffer,0,0,Graphics.TOP | Graphics.LEFT);
				break;
			default:
				g.drawImage(buffer,0,0,Graphics.TOP | Graphics.LEFT);
		}
	}
	public void keyPressed(int keyCode)
	{
		switch(keyCode)
		{
			// Only key code -6 opens the menu, and only once menuEnabled is set, so the intro
			// cannot be skipped.
			case -6:
				if(menuEnabled)
					Display.getDisplay(midlet).setCurrent(menuList);
				break;
		}
	}
}
