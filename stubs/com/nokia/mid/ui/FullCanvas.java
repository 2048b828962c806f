// Stand-in for the handset's Nokia UI API class com.nokia.mid.ui.FullCanvas, which the emulator
// does not serve: a Canvas that covers the whole screen. Only what this MIDlet calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
