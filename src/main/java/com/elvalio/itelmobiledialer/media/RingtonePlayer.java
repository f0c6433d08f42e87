package com.elvalio.itelmobiledialer.media;

import android.content.Context;

// Stand-in: plays the ringtone and ringback tone.
public class RingtonePlayer {

	final Context context;

	public RingtonePlayer(Context context) {
		this.context = context;
	}

	public void stop() {
		// TODO(signalling)
	}

	public void setPlaying(boolean playing) {
		// TODO(signalling)
	}
}
