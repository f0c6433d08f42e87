package com.elvalio.itelmobiledialer.ims;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one ims_history_items row, kept as the row's tag by both history adapters.
 */
public class HistoryViewHolder {
	TextView headerText;
	LinearLayout headerLayout;
	CheckBox selectBox;
	TextView nameText;
	TextView numberText;
	TextView timeText;
	ImageView typeImage;
	ImageView contactImage;
	TextView contentText;
	TextView unreadText;
	LinearLayout contentLayout;
	String number;
	String groupId;
}
