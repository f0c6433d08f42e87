package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Picks a contact for the notification number. The fragment's onActivityResult handles 12323.
 */
final class NotificationContactPickerClickListener implements View.OnClickListener {
	final MoneyTransferInputFragment fragment;

	NotificationContactPickerClickListener(MoneyTransferInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// Returning from the picker must not rebuild the lists or clear the fields.
		MoneyTransferInputFragment.clearSkipNextResume(fragment);
		fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 12323);
	}
}
