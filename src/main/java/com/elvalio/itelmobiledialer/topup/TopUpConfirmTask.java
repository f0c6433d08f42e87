package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * The confirm button of the confirm screen: submits the top-up.
 */
final class TopUpConfirmTask implements View.OnClickListener {

    final ConfirmTopUpActivity activity;

    public void onClick(View view) {
        (new TopUpSubmitTask(this)).execute(new String[] {
            ""
        });
    }

    TopUpConfirmTask(ConfirmTopUpActivity confirmTopUpActivity) {
        super();
        activity = confirmTopUpActivity;
    }
}
