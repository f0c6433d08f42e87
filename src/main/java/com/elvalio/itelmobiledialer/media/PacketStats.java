package com.elvalio.itelmobiledialer.media;

// Counters of the received audio packets, read by the call screen for the link quality.
public class PacketStats {

	static int receivedCount;
	static int missingCount;

	public static int getReceivedCount() {
		return receivedCount;
	}

	public static int getMissingCount() {
		return missingCount;
	}

	public static void resetReceivedCount() {
		receivedCount = 0;
	}

	public static void resetMissingCount() {
		missingCount = 0;
	}
}
