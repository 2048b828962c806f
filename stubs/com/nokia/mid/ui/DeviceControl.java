// Stand-in for the handset's Nokia UI API class com.nokia.mid.ui.DeviceControl, which the
// emulator does not serve. It hands vibration on to the emulator's own device.
package com.nokia.mid.ui;

import org.microemu.device.DeviceFactory;

public class DeviceControl
{
	/** Vibrates for duration milliseconds; the emulator has no vibration frequency. */
	public static void startVibra(int freq, long duration)
	{
		DeviceFactory.getDevice().vibrate((int)duration);
	}
}
