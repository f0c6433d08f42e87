/*
 * Checks that CustomLinearLayout.createIndex turns a one-column cursor of names into one entry per
 * leading letter, each holding the letter and the first row that starts with it, and that the
 * cursor is left before its first row.
 */
package com.elvalio.itelmobiledialer.customview;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CustomLinearLayoutTest {

	@Test
	public void indexHoldsFirstRowOfEachLetter() {
		MatrixCursor cursor = new MatrixCursor(new String[] { "display_name" });
		for (String name : new String[] { "7-Eleven", "adam", "Alice", "bob", "", "Zoe" })
			cursor.addRow(new Object[] { name });
		ArrayList<Object[]> index = CustomLinearLayout.createIndex(cursor, "display_name");
		StringBuilder sections = new StringBuilder();
		for (Object[] entry : index)
			sections.append(entry[0]).append(Integer.parseInt(entry[1].toString())).append(' ');
		// 7-Eleven at row 0 falls under #, adam and Alice share A from row 1 whatever their case,
		// the empty name at row 4 adds no entry, and Zoe opens Z at row 5.
		assertEquals("#0 A1 B3 Z5 ", sections.toString());
		assertEquals(-1, cursor.getPosition());
	}
}
