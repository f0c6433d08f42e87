/*
 * Encoder bit rates in kbit/s; VideoCallSupport picks one by the index stored in video_bitrate.
 */
package com.elvalio.itelmobiledialer.util;

public class VideoBitrates {

	public static final String[] BITRATES = { "768", "512", "256" };
}
