/*
 * Click handler that starts the country step of a MobileTopUpActivity. It refuses with a toast
 * when no countries are loaded. Otherwise it switches the layout to the service and progress
 * areas, starts a TopUpCountryLoadTask and locks the country spinner.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;
import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class TopUpCountryClickListener implements android.view.View.OnClickListener {

    final MobileTopUpActivity activity;

    public void onClick(View view) {
        // A null list and an empty list both mean the countries are not loaded, and the step does
        // not start.
        if (activity.client.countryList == null
                || activity.client.countryList.countries.size() == 0)
            Toast.makeText(activity, R.string.country_not_loaded_please_restart, Toast.LENGTH_SHORT)
                    .show();
        else {
            // The form is hidden while the service and progress areas are shown.
            activity.step = 1;
            activity.operatorSpinner.requestFocus();
            activity.formLayout.setVisibility(View.GONE);
            activity.serviceLayout.setVisibility(View.VISIBLE);
            activity.progressLayout.setVisibility(View.VISIBLE);
            (new TopUpCountryLoadTask(this)).execute(new String[] {
                ""
            });
            // The spinner is disabled only after the task starts, which fixes the chosen country
            // for the rest of this step.
            activity.countrySpinner.setEnabled(false);
        }
    }

    TopUpCountryClickListener(MobileTopUpActivity mobileRechargeActivity) {
        super();
        activity = mobileRechargeActivity;
    }
}
