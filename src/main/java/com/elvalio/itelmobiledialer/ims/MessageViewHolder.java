/*
 * Row views found once in newView and read back from the tag in bindView.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class MessageViewHolder {
	View bubble;
	TextView senderText;
	ImageView image;
	TextView messageText;
	TextView statusText;
}
