/*
 * Keeps a four-entry high-score table in a record store and shows it on a full-screen canvas.
 * Entry i lives in two records: its name bytes at id 1+2i and its score as a 4-byte int at id
 * 2+2i. The constructor seeds or loads the table. addScore inserts a score and asks for a name,
 * commandAction saves the whole table on OK, and show displays it until a key returns to the
 * caller's screen.
 */
package unnamed;

import com.lanlenia.games.pipeworks.full.PipeworksMidlet;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class HighScoreCanvas extends FullCanvas
							 implements CommandListener
{
	public final String recordName = "Pipeworks HighScore";
	public final int scoreCount = 4;
	
	public String[] names;
	public int[] scores;
	private Command okCommand = new Command("OK", Command.BACK, 1);
	public PipeworksMidlet midlet;
	public Displayable returnScreen = null;
	public int newScoreIndex;
	public TextField nameField;

	public HighScoreCanvas(PipeworksMidlet m)
	{
		midlet = m;
		names = new String[scoreCount];
		scores = new int[scoreCount];

		RecordStore rs;
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;

		try
		{
			rs = RecordStore.openRecordStore(recordName, true);
			if (rs.getNumRecords() == 0)
			{
				baos = new ByteArrayOutputStream();
				dos = new DataOutputStream(baos);
				// This single written int 0 becomes the 4-byte body of every seeded score record.
				dos.writeInt(0);
				String base = "NEW";
				for (byte i = 0; i < scoreCount; i++)
				{
					scores[i] = 0;
					names[i] = base;
					// The reads below expect name then score per entry, e.g. entry 2 at ids 5 and
					// 6.
					rs.addRecord(base.getBytes(), 0, base.getBytes().length);
					rs.addRecord(baos.toByteArray(), 0, 4);
				}
				rs.closeRecordStore();
			}
			else
			{
				ByteArrayInputStream bais;
				DataInputStream dis;
				for (int i = 0; i < scoreCount; i++)
				{
					// For i = 1 the score comes from record 4 and the name from record 3.
					bais = new ByteArrayInputStream(rs.getRecord(2 + i * 2));
					dis = new DataInputStream(bais);
					scores[i] = dis.readInt();
					names[i] = new String(rs.getRecord(1 + i * 2));
				}
				rs.closeRecordStore();
			}
			this.repaint();
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
			e.printStackTrace();
		}
	}

	public void commandAction(Command c, Displayable d)
	{
		if (c == okCommand)
		{
			RecordStore rs = null;
			try
			{
				// An empty entry is saved as a single space, so the name record is never
				// zero-length.
				if (nameField.getString().length() > 0)
				{
					names[newScoreIndex] = nameField.getString();
				}
				else
				{
					names[newScoreIndex] = " ";
				}
				rs = RecordStore.openRecordStore(recordName, true);
				ByteArrayOutputStream baos;
				DataOutputStream dos;
				// Every entry is rewritten because addScore may have shifted the lower entries
				// down.
				for (byte i = 0; i < scoreCount; i++)
				{
					baos = new ByteArrayOutputStream();
					dos = new DataOutputStream(baos);
					dos.writeInt(scores[i]);
					rs.setRecord(2 + i * 2, baos.toByteArray(), 0, 4);
					rs.setRecord(1 + i * 2, names[i].getBytes(), 0, names[i].getBytes().length);
				}
				this.repaint();
			}
			catch (Exception e)
			{
				System.out.println(e.toString());
				e.printStackTrace();
			}
			finally
			{
				// The store is closed even when a write fails.
				try
				{
					if (rs != null)
					{
						rs.closeRecordStore();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// After saving, the updated table is shown; a key press then goes to returnScreen.
			Display.getDisplay(midlet).setCurrent(this);
		}
	}

	public void paint(Graphics g)
	{
		// Draw a border and title
		int line = 2, text = 3, spacing = 12;
		g.setColor(0xffffff);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(0x000000);
		Font title = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.setFont(title);
		g.drawString("--High Scores--", this.getWidth() / 2, text, Graphics.TOP | Graphics.HCENTER);
		text += title.getHeight();
		g.fillRect(line, text, this.getWidth(), line);
		text += line + 1;
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		for (byte i = 0; i < scoreCount; i++)
		{
			g.drawString((i + 1) +"-" + names[i], line + 1, text, Graphics.TOP | Graphics.LEFT);
			g.drawString("" + scores[i], this.getWidth() - line - 1, text, Graphics.TOP | Graphics.RIGHT);
			text += spacing;
		}
		// Draw a border
		g.setColor(0x000000);
		g.fillRect(0, 0, this.getWidth(), line);
		g.fillRect(0, line, line, this.getHeight());
		g.fillRect(this.getWidth() - line, 0, line, this.getHeight());
		g.fillRect(0, this.getHeight() - line, this.getWidth(), line);
	}
	
	/**
	 * The table is kept in descending order; the first entry the score strictly beats takes it, so
	 * a tie lands below the existing score. With scores 50,40,30,20, a score of 35 gets index 2,
	 * the table becomes 50,40,35,30 and 20 drops off. If no entry is beaten, nothing changes and
	 * no screen is shown.
	 */
	public void addScore(int score, Displayable returnScreen)
	{
		this.returnScreen = returnScreen;
		for (byte i = 0; i < scoreCount; i++)
		{
			if (score > scores[i])
			{
				for (byte c = (byte)(scoreCount - 1); c > i; c--)
				{
					scores[c] = scores[c - 1];
					names[c] = names[c - 1];
				}
				newScoreIndex = i;
				scores[i] = score;
				Form nameSelector = new Form("New High Score!");
				// The field accepts at most 10 characters.
				nameField = new TextField("No." + (i+1) + " Score " + score, "", 10, TextField.ANY);
				nameSelector.append(nameField);
				nameSelector.addCommand(okCommand);
				nameSelector.setCommandListener(this);
				Display.getDisplay(midlet).setCurrent(nameSelector);
				break;
			}
		}
	}
	
	public void show(Displayable returnScreen)
	{
		this.returnScreen = returnScreen;
		Display.getDisplay(midlet).setCurrent(this);
	}
	
	/**
	 * Any key returns to the screen passed to show or addScore.
	 */
	public void keyPressed(int key)
	{
		Display.getDisplay(midlet).setCurrent(returnScreen);
	}
}
