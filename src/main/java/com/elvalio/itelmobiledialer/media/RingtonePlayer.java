/*
 * Holds one ToneGenerator at a time: setPlaying(true) creates one only when none exists and the
 * ringer is normal, and stop releases it and clears the field so a later call can start again.
 */
package com.elvalio.itelmobiledialer.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

// Plays the ringing tone (incoming ring and outgoing ringback) until stopped; silent in silent or vibrate mode.
public class RingtonePlayer {

	final Context context;
	ToneGenerator tone;

	public RingtonePlayer(Context context) {
		this.context = context;
	}

	public synchronized void stop() {
		if (tone != null) {
			tone.stopTone();
			tone.release();
			tone = null;
		}
	}

	public synchronized void setPlaying(boolean playing) {
		if (!playing) {
			stop();
		} else if (tone == null && ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			try {
				tone = new ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME);
				tone.startTone(ToneGenerator.TONE_SUP_RINGTONE);
			} catch (RuntimeException e) {
				Log.e("RingtonePlayer", "tone", e);
			}
		}
	}
}
