/*
 * Handles the confirm button: with a live connection it opens the password dialog in a blank
 * state, otherwise it shows a not-connected alert that allows a retry.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class ConfirmButtonClickListener implements View.OnClickListener
{
	final MoneyTransferConfirmationFragment fragment;
	ConfirmButtonClickListener(MoneyTransferConfirmationFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		if (MoneyTransferActivity.connection.isConnected()) {
			this.fragment.passwordDialog.show();
			// The input, error text and background are reset because a wrong password in
			// PasswordOkClickListener leaves them marked.
			this.fragment.passwordInput.setText("");
			this.fragment.errorMessageView.setText("");
			this.fragment.passwordInput.setBackgroundResource(R.drawable.edit_text_background);
		} else {
			this.fragment.showAlert(this.fragment.getString(R.string.not_connected_to_server), true);
		}
	}
}
