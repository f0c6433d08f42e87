package com.elvalio.itelmobiledialer.dialogues;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Views of one multiple_number_row, kept in the row's tag, and the row's number as digits.
 */
final class NumberRowHolder {
	TextView numberText;
	CheckBox checkBox;
	String digits;
}
