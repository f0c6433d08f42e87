/*
 * Shows the confirmation page for a pending money transfer and runs the password check that starts
 * it. onCreateView fills the page from the static transferRequest, transferQuote and connection
 * held by MoneyTransferActivity. It also builds a password dialog whose views the listeners reach
 * through package-private fields. The confirm button opens that dialog, and its OK button checks
 * the password and starts the transfer behind a progress dialog. A handler-posted timeout closes
 * that progress dialog if it is still up, and showAlert and showProgress are how those listeners
 * report back to the user.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

public final class MoneyTransferConfirmationFragment extends Fragment
{
    private Context context;

    /**
     * Built once in onCreateView and reused; ConfirmButtonClickListener shows it and
     * PasswordOkClickListener dismisses it.
     */
    Dialog passwordDialog;
    /**
     * Static so ProcessingTimeoutRunnable can check it through the class; each showProgress call
     * replaces the reference with the newest dialog.
     */
    public static ProgressDialog progressDialog;

    private Button confirmButton, backButton;
    private TextView countryNameView, confirmationMessageView, transactionTypeView, accountTypeView,
                     transactionNumberView, amountView, totalCostView, smsCostView, 
                     notificationNumberView, amountLabel;
    
    
    private LinearLayout smsCostHolder, notificationNumberHolder;

    /**
     * Created in onCreateView on the main thread, so the 60-second timeout posted by
     * PasswordOkClickListener runs there; null until the view exists.
     */
    Handler handler;

    private Button okButton;
    /**
     * These views live inside passwordDialog, not the page, and the listeners reset or mark them
     * between password attempts.
     */
    TextView errorMessageView;
    EditText passwordInput;
    
    AlertDialog.Builder alertDialogBuilder;

    void showProgress(String message)
    {
        // The empty title and message only create the indeterminate spinner; the caller's text is
        // applied afterwards.
        progressDialog = ProgressDialog.show(getActivity(), "", "", true);
        progressDialog.setMessage(message);
    }

    void showAlert(String message, boolean retry)
    {
        // A new builder is made per call, and the retry flag travels to
        // PasswordRetryDialogListener on the positive button, which is the only way to close the
        // alert.
        alertDialogBuilder = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new PasswordRetryDialogListener(this, retry));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.money_transfer_confirmation_page_layout,
                                        container, false);

        handler = new Handler();
        

        countryNameView = (TextView) v.findViewById(R.id.country_name);
        confirmationMessageView = (TextView) v
                .findViewById(R.id.money_transfer_confirmation_message_holder);
        transactionTypeView = (TextView) v.findViewById(R.id.transaction_type);
        accountTypeView = (TextView) v.findViewById(R.id.account_type);
        transactionNumberView = (TextView) v
                .findViewById(R.id.transaction_number);
        amountView = (TextView) v.findViewById(R.id.amount);
        totalCostView = (TextView) v.findViewById(R.id.total_cost);
        smsCostView = (TextView) v.findViewById(R.id.sms_cost);
        smsCostHolder = (LinearLayout) v.findViewById(R.id.sms_cost_holder);
        notificationNumberView = (TextView) v
                .findViewById(R.id.notification_number);
        notificationNumberHolder = (LinearLayout) v.findViewById(R.id.notification_number_holder);
        confirmButton = (Button) v.findViewById(R.id.confirm_button);
        

        // Listeners keep this fragment and read its fields when clicked, so the dialog fields set
        // below only need to exist by the first click.
        confirmButton.setOnClickListener(new ConfirmButtonClickListener(this));

        backButton = (Button) v.findViewById(R.id.back_button);

        backButton.setOnClickListener(new BackButtonClickListener(this));

        passwordDialog = new Dialog(getActivity(),
                R.style.ThemeTransparent);
        // The dialog inflates its own layout with no parent, so its views are looked up on the
        // dialog rather than on v.
        passwordDialog.setContentView(getActivity().getLayoutInflater()
                .inflate(R.layout.money_transfer_password_verfication_layout, null));
        passwordDialog.setCancelable(true);
        passwordDialog.setCanceledOnTouchOutside(true);

        errorMessageView = (TextView) passwordDialog
                .findViewById(R.id.error_message_holder);
        passwordInput = (EditText) passwordDialog
                .findViewById(R.id.confirmation_password);
        okButton = (Button) passwordDialog.findViewById(R.id.ok_button);

        okButton.setOnClickListener(new PasswordOkClickListener(this));

        amountLabel = (TextView) v.findViewById(R.id.amount_label);

        transactionTypeView.setText(MoneyTransferActivity.transferRequest.transactionType);
        accountTypeView.setText(MoneyTransferActivity.transferRequest.accountType);
        transactionNumberView.setText(MoneyTransferActivity.transferRequest.transactionNumber);
        amountView.setText(MoneyTransferActivity.transferRequest.amount);
        totalCostView.setText(MoneyTransferActivity.transferQuote.totalCost);

        // The SMS cost is shown only together with a notification number; an empty number hides
        // both rows.
        if (MoneyTransferActivity.transferRequest.notificationNumber.length() > 0)
        {
            notificationNumberView.setText(MoneyTransferActivity.transferRequest.notificationNumber);
            smsCostView.setText(MoneyTransferActivity.transferQuote.smsCost);
        }
        else
        {
            notificationNumberHolder.setVisibility(View.GONE);
            smsCostHolder.setVisibility(View.GONE);
        }

        confirmationMessageView.setText(MoneyTransferActivity.transferQuote.message);
        countryNameView
                .setText(findNameByCode(MoneyTransferActivity.transferRequest.countryCode));

        // Example: an amount string of Amount with account currency USD gives the label Amount
        // (USD).
        amountLabel.setText(String.format("%s (%s)",
                this.getString(R.string.amount), MoneyTransferActivity.connection.account.currency));

        context = getActivity();
        
        return v;
    }
    
    /**
     * Linear search of the activity's country list; the first match wins. The code is the country
     * id as text, so ids are compared as strings. Returns an empty string when nothing matches.
     */
    private String findNameByCode(String code){
        String name = "";
        
        for (int i = 0; i < ((MoneyTransferActivity)getActivity()).countries.size(); ++i) {
            // Example: an id of 44 becomes "44" and matches code "44" but not "044".
            if ((""+((CountryItem)((MoneyTransferActivity)getActivity()).countries.get(i)).getId()).equals(code)) {
                name = ((CountryItem)((MoneyTransferActivity)getActivity()).countries.get(i)).getName();
                break;
            }
        }
        
        return name;
    }
}
