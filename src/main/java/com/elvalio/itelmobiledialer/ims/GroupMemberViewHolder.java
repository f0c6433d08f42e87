/*
 * Plain holder of one group member row's views: name and status texts, two images and four action
 * buttons.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class GroupMemberViewHolder {
	TextView contactName;
	TextView contactStatus;
	ImageView stateImage;
	ImageView contactImage;
	ImageButton callButton;
	ImageButton videoCallButton;
	ImageButton addToContactButton;
	ImageButton removeButton;
}
