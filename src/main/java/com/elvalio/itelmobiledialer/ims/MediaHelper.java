package com.elvalio.itelmobiledialer.ims;

/**
 * Stand-in: only the type of SendMessageActivity.mediaHelper, which nothing assigns.
 */
final class MediaHelper {
	// TODO(chat)
}
