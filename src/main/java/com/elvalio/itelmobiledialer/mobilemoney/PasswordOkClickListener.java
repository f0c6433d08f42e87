/*
 * Handles the OK button of the password dialog. With a live connection and a typed password equal
 * to the one saved in the MobileDialer preferences, it starts the transfer. Otherwise it marks the
 * input as wrong or reports the lost connection.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.Context;
import android.view.View;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class PasswordOkClickListener implements View.OnClickListener
{
	final MoneyTransferConfirmationFragment fragment;

	PasswordOkClickListener(
			MoneyTransferConfirmationFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view)
	{
		if (MoneyTransferActivity.connection.isConnected())
		{
			if (fragment.passwordInput.getText()
					.toString()
					.equals(fragment
							.getActivity()
							.getSharedPreferences(
									"MobileDialer",
									Context.MODE_PRIVATE)
							.getString("password",
									""))) {
				fragment.passwordDialog.dismiss();
				fragment.showProgress(fragment
						.getString(R.string.your_transaction_is_processing));

				// ProcessingTimeoutRunnable checks the progress dialog 60000 ms after this, while
				// ConnectionHandler runs in the background.
				MoneyTransferActivity.transactionInProgress = true;
				fragment.handler.postDelayed(new ProcessingTimeoutRunnable(this),
						60000L);
				new ConnectionHandler(fragment).execute(new Void[0]);
			} else {
				// A wrong password keeps the dialog open with error text and the error background,
				// which the confirm button clears next time.
				fragment.errorMessageView.setText(R.string.password_is_not_correct);
				fragment.passwordInput
						.setBackgroundResource(R.drawable.edit_text_background_error);
			}
		} else {
			fragment.passwordDialog.dismiss();
			fragment.showAlert(fragment.getString(R.string.not_connected_to_server), true);
		}
	}
}
