/*
 * Plain holder of one contact row's views; ContactClickListener toggles its selectBox.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {
	TextView nameText;
	TextView statusText;
	TextView unreadText;
	ImageView stateImage;
	ImageView contactImage;
	CheckBox selectBox;
}
