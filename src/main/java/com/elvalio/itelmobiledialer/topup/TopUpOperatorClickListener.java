/*
 * Click handler for the operator step: once the activity's input validation passes, it either
 * warns that operators are not loaded or starts a TopUpOperatorLoadTask.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;
import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class TopUpOperatorClickListener implements android.view.View.OnClickListener {

    final MobileTopUpActivity activity;

    public void onClick(View view) {
        if (activity.validateInput()) {
            // Only a null list counts as not loaded here; an empty operator list still starts the
            // task.
            if (activity.client.operatorList == null) {
                Toast.makeText(activity, R.string.operator_not_loaded, Toast.LENGTH_SHORT).show();
            } else {
                (new TopUpOperatorLoadTask(this)).execute(new String[] {
                    ""
                });
            }
        }
    }

    TopUpOperatorClickListener(MobileTopUpActivity mobileRechargeActivity) {
        super();
        activity = mobileRechargeActivity;
    }
}
