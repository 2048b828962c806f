// Stand-in for the handset's Nokia UI API tone player com.nokia.mid.sound.Sound, which the
// emulator does not serve. There is no sound device here, so a tone is kept as state only.
package com.nokia.mid.sound;

public class Sound
{
	public static final int SOUND_PLAYING = 0;
	public static final int SOUND_STOPPED = 1;

	private long duration;
	/** How many times the tone plays; 0 repeats it until stop. */
	private int loop;
	private long started;
	private boolean playing = false;

	public Sound(int freq, long duration)
	{
		this.duration = duration;
	}

	public void play(int loop)
	{
		this.loop = loop;
		started = System.currentTimeMillis();
		playing = true;
	}

	public void stop()
	{
		playing = false;
	}

	/** A tone played a set number of times stops by itself once they have passed. */
	public int getState()
	{
		if(playing && loop > 0 && System.currentTimeMillis() - started >= duration * loop)
		{
			playing = false;
		}
		return playing ? SOUND_PLAYING : SOUND_STOPPED;
	}
}
