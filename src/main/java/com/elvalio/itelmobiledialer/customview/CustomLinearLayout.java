package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CustomLinearLayout extends LinearLayout {

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Entries are Object[]{String sectionName, list position}.
	public static ArrayList<Object[]> createIndex(Cursor cursor, String column) {
		// TODO(data)
		return new ArrayList<Object[]>();
	}

	public void setIndex(ArrayList index) {
		// TODO(data)
	}
}
