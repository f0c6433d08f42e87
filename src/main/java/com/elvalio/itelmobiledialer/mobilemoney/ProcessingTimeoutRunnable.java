/*
 * Runs 60 seconds after a password-confirmed transfer starts. If the processing dialog is still
 * showing, it replaces it with a non-retry alert to check the status later, clears
 * transactionInProgress and resets the transfer manager. If the dialog was already dismissed,
 * nothing is done.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class ProcessingTimeoutRunnable implements Runnable
{
    final PasswordOkClickListener listener;

    ProcessingTimeoutRunnable(PasswordOkClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        if (MoneyTransferConfirmationFragment.progressDialog != null && MoneyTransferConfirmationFragment.progressDialog.isShowing())
        {
            MoneyTransferConfirmationFragment.progressDialog.dismiss();
            listener.fragment.showAlert(listener.fragment.getString(R.string.your_transaction_is_processing_check_status_later), false);
            
            MoneyTransferActivity.transactionInProgress = false;
            MoneyTransferManager.getInstance(listener.fragment.getActivity()).reset();
        }
    }
}
