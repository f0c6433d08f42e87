package com.elvalio.itelmobiledialer.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

public class DtmfPlayer {

	private final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);

	// 0-9 are the digits, 10 is * and 11 is #, the same order as ToneGenerator's DTMF tones.
	public void playTone(int tone) {
		toneGenerator.startTone(ToneGenerator.TONE_DTMF_0 + tone, 150);
	}
}
