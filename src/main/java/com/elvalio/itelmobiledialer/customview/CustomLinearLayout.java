/*
 * Draws a letter index down a narrow strip. createIndex scans a cursor for the first row of each
 * section letter, setIndex stores that list and redraws, and onDraw spreads the section names
 * evenly over the view's height. The scan puts the cursor back where it found it, so the caller's
 * place in it is kept.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashSet;

public class CustomLinearLayout extends LinearLayout {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayList index = new ArrayList();

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// Twelve scaled pixels, so the letters follow the user's font size setting; the minimum
		// width then fits about two letters.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		setMinimumWidth((int) (paint.getTextSize() * 2));
		// LinearLayout skips onDraw by default; without this the letters would never appear.
		setWillNotDraw(false);
	}

	// Entries are Object[]{String sectionName, list position}: the first row of each upper-case
	// first letter of the column, "#" for names that start with no letter.
	public static ArrayList<Object[]> createIndex(Cursor cursor, String column) {
		ArrayList<Object[]> sections = new ArrayList<Object[]>();
		HashSet<String> seen = new HashSet<String>();
		int saved = cursor.getPosition();
		int col = cursor.getColumnIndex(column);
		for (cursor.moveToPosition(-1); cursor.moveToNext();) {
			String name = cursor.getString(col);
			// "anna" gives 'A'; "1st" gives '1', which is no letter, so section "#"; null or empty
			// names also fall into "#".
			char first = name == null || name.length() == 0 ? '#' : Character.toUpperCase(name.charAt(0));
			String section = Character.isLetter(first) ? String.valueOf(first) : "#";
			// add returns false for a section already seen, so only its first row is kept; with
			// unsorted rows, a later run of the same letter gets no entry.
			if (seen.add(section))
				sections.add(new Object[] { section, cursor.getPosition() });
		}
		cursor.moveToPosition(saved);
		return sections;
	}

	public void setIndex(ArrayList index) {
		this.index = index;
		invalidate();
	}

	// One equal band per section from the top, as ContactsFragment maps touches.
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Math.max keeps an empty index from dividing by zero. With height 260 and 26 sections
		// each band is 10, and letter i's baseline sits at 10*i + (10 + text size)/2, half a text
		// height below the band's middle.
		float band = (float) getHeight() / Math.max(1, index.size());
		for (int i = 0; i < index.size(); i++)
			canvas.drawText((String) ((Object[]) index.get(i))[0], getWidth() / 2f, band * i + (band + paint.getTextSize()) / 2, paint);
	}
}
