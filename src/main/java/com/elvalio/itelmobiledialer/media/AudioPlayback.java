package com.elvalio.itelmobiledialer.media;

// State of the audio playback of a call.
public class AudioPlayback {

	public static int playID;
}
