/*
 * Broadcast receiver tied to one MobileTopUpActivity that chooses its reaction by the intent's
 * action string. Every broadcast first logs the action and dismisses the shared progress dialog.
 * It then shows the country or operator list, opens the confirmation screen for an amount
 * response, or reports a failed login and closes the activity. An action matching none of the four
 * strings is only logged and closes the dialog.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.Iterator;

final class TopUpActionReceiver extends BroadcastReceiver {
    final MobileTopUpActivity activity;

    public void onReceive(Context context, Intent intent) {
        Log.d("MobileTopUpActivity", (new StringBuilder())
                .append("BroadcastReceived for action  : ").append(intent.getAction()).toString());
        // The dialog is a static field on TopUpClient that each task replaces, so this closes
        // whichever task's dialog is current.
        TopUpClient.progressDialog.dismiss();

        if (intent.getAction().equals("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST")) {
            activity.showCountryList();
        } else if (intent.getAction()
                .equals("com.elvalio.itelmobiledialer.topup.TOP_UP_OPERATOR_LIST")) {
            activity.showOperatorList();
        } else if (intent.getAction().equals("com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT")) {
            // A response code other than "0" counts as an error; its message is shown and no
            // confirmation screen opens.
            if (!activity.client.response.code.equals("0")) {
                Toast.makeText(activity, activity.client.response.message, Toast.LENGTH_LONG)
                        .show();
            } else {
                // The confirmation intent gets the typed number and the selected country position;
                // the operator and service positions are added below.
                Intent confirmIntent = new Intent(activity, ConfirmTopUpActivity.class);
                confirmIntent.putExtra("mobile", activity.mobileInput.getText().toString());
                confirmIntent.putExtra("country_index", activity.countrySpinner.getSelectedItemPosition());
                // position of the selected operator in the loaded operator list
                int i = 0;
                // Walks the operators and stops at the first whose name equals the spinner's
                // selected text, so i ends as that operator's index; with operators A, B, C and B
                // selected, the loop breaks at i = 1.
                for (Iterator iterator = activity.client.operatorList.operators.iterator(); iterator
                        .hasNext(); i++) {
                    TopUpOperator operator = (TopUpOperator) iterator.next();
                    if (operator.getName().equals(activity.operatorSpinner.getSelectedItem()
                            .toString()))
                        break;
                }
                // No operator name matches the selected item: the loaded list is not the one shown.
                if (i == activity.client.operatorList.operators.size()) {
                    Toast.makeText(activity, R.string.operator_not_loaded, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Extra keys must match what ConfirmTopUpActivity reads; the operator index is
                // stored under the key "opeartor_index".
                confirmIntent.putExtra("opeartor_index", i);
                confirmIntent.putExtra("service_index", activity.serviceSpinner.getSelectedItemPosition());
                // 12322 is the request code that comes back to the activity with this screen's
                // result.
                activity.startActivityForResult(confirmIntent, 12322);
            }
        } else if (intent.getAction().equals("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED")) {
            Log.v("MobileTopUpActivity", "Login failed");
            Toast.makeText(context.getApplicationContext(), R.string.login_failed,
                    Toast.LENGTH_LONG).show();
            // After a failed login the top-up screen closes; the toast uses the application
            // context, which stays valid after the activity finishes.
            activity.finish();
        }
    }

    TopUpActionReceiver(MobileTopUpActivity mobileRechargeActivity) {
        super();
        activity = mobileRechargeActivity;
    }
}
