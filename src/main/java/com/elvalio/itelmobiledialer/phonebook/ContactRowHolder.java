package com.elvalio.itelmobiledialer.phonebook;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one phonebook_contact_row, kept in the row's tag.
 */
final class ContactRowHolder {
	TextView nameView;
	ImageView freeCallIcon;
	ImageView photoView;
	TextView header;
}
