package com.elvalio.itelmobiledialer.media;

// The DTMF digit being sent in the audio stream (0 = none).
public class DtmfSender {

	public static int dtmf;
}
