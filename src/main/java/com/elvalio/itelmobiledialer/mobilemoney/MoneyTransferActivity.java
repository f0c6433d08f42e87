/*
 * Hosts the mobile-money screens, swapping report, input and confirmation fragments in one
 * container. It records the current and previous fragment tags so a fragment can tell which screen
 * it came from. onCreate rebuilds static shared state that fragments and tasks read without an
 * activity reference: the manager singleton wired to this activity's listeners, a fresh session, a
 * details object and the country list. Receivers follow the lifecycle. The dialpad and splash
 * receivers are local and live from onCreate to onDestroy; the transfer receiver is global and
 * lives from onResume to onPause. Back steps go confirm to input, input to report, and report
 * closes the activity.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;

public class MoneyTransferActivity extends FragmentActivity {

    /**
     * These statics are reassigned in every onCreate. connection is the same object as
     * moneyTransferManager, and transferRequest the same object as moneyTransferDetails, so writes
     * through either name are shared.
     */
    public static MoneyTransferManager moneyTransferManager;
    public static MoneyTransferSession moneyTransferSession;
    public static MoneyTransferDetails moneyTransferDetails;
    public static MoneyTransferDetails transferRequest;
    public static MoneyTransferQuote transferQuote;
    public static MoneyTransferManager connection;
    public static boolean transactionInProgress;

    private MoneyTransferReportFragment reportFragment;
    private MoneyTransferInputFragment inputFragment;
    private MoneyTransferConfirmationFragment confirmFragment;
    Handler handler;
    /**
     * Both names point to the one list created in onCreate; the input fragment reads CountryItem
     * entries from countryItems.
     */
    public ArrayList countryItems;
    public ArrayList countries;

    /**
     * Remembered spinner positions that the input fragment restores when it returns from the
     * confirm screen. switchToMoneyTransferReportFragment resets all three to 0.
     */
    public int transactionTypeIndex;
    public int countryIndex;
    public int accountTypeIndex;

    public static boolean isActive = false;
    FragmentTransaction transaction;
    /**
     * Both start empty. Each switch method moves the current tag into previousFragmentTag before
     * committing, so the input fragment's onCreate sees the screen just left.
     */
    public String previousFragmentTag = "";
    public String currentFragmentTag = "";
    AlertDialog.Builder messageDialogBuilder;
    AlertDialog.Builder confirmDialogBuilder;


    /**
     * Built with the activity and handed to the manager in onCreate, so manager callbacks reach
     * the latest activity.
     */
    private ToastOwner responseListener = new ToastOwner(this);
    private ConnectionOwner sessionListener = new ConnectionOwner(this);

    static void showMessageDialog(MoneyTransferActivity activity, String message) {
        activity.messageDialogBuilder = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.yes, new MessageDialogClickListener(activity));
        activity.messageDialogBuilder.show();
    }

    /**
     * Not cancelable, so the dialog closes only through the positive button, whose listener
     * receives result.
     */
    static void showConfirmDialog(MoneyTransferActivity activity, String message, boolean result) {
        activity.confirmDialogBuilder = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.yes, new ConfirmDialogClickListener(activity, result));
        activity.confirmDialogBuilder.setCancelable(false);
        activity.confirmDialogBuilder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing the listeners here redirects the shared manager to this activity even if an
        // earlier activity set them.
        connection = moneyTransferManager = MoneyTransferManager.getInstance(this);
        moneyTransferManager.responseListener = responseListener;
        moneyTransferManager.sessionListener = sessionListener;
        moneyTransferSession = new MoneyTransferSession();
        transferRequest = moneyTransferDetails = new MoneyTransferDetails();
        handler = new Handler();
        countries = countryItems = new ArrayList();
        setContentView(R.layout.money_transfer_container);

        reportFragment = new MoneyTransferReportFragment();
        inputFragment = new MoneyTransferInputFragment();
        confirmFragment = new MoneyTransferConfirmationFragment();

        // The report screen is the first screen: currentFragmentTag becomes its tag and
        // previousFragmentTag becomes "".
        switchToMoneyTransferReportFragment();

        LocalBroadcastManager.getInstance(this).registerReceiver(this.dialpadReceiver,
                new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

        LocalBroadcastManager.getInstance(this).registerReceiver(this.splashReceiver,
                new IntentFilter("splash_intent"));

        // Copies the dialer's current info text and registration state so the header matches as
        // soon as the screen opens; setContentView must run first for these views to exist.
        setInfoText(ITelMobileDialerGUI.infoText);
        setRegistrationStatus(SIPProvider.registrationStatus);
        // INVISIBLE rather than GONE keeps the indicator's space in the layout.
        if (!SIPProvider.getStunInfo().VOIP) {
            findViewById(R.id.registration_status).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These are global broadcasts, registered on the activity context rather than
        // LocalBroadcastManager. The action strings must match the senders' exactly.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("counrty_list_action");
        intentFilter.addAction("login_success_action");
        intentFilter.addAction("amount_action");
        intentFilter.addAction("money_transfer_action");
        registerReceiver(transferReceiver, intentFilter);
        Log.v("LogMobileMoney", "onResume-Activity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared manager before the local receivers are dropped.
        moneyTransferManager.release();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(splashReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(transferReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the remembered indexes so the next input pass starts from the first entries. When the
     * fragment is already added, nothing is committed and the tags stay unchanged. Exceptions are
     * logged, such as the IllegalStateException from committing after state is saved.
     */
    public final void switchToMoneyTransferReportFragment() {
        Log.v("LogMobileMoney", "switchToMoneyTransferReportFragment: " + reportFragment.isAdded());
        try {
            transactionTypeIndex = 0;
            countryIndex = 0;
            accountTypeIndex = 0;
            if (!reportFragment.isAdded()) {
                previousFragmentTag = currentFragmentTag;
                currentFragmentTag = "MoneyTransferReportFragment";

                transaction = getSupportFragmentManager().beginTransaction().replace(R.id.mobile_money_page_container,
                        reportFragment, "MoneyTransferReportFragment");
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the report switch, this keeps the indexes, so going back from confirm can restore the
     * earlier choices.
     */
    public final void switchToMoneyTransferInputFragment() {
        Log.v("LogMobileMoney", "switchToMoneyTransferInputFragment: " + inputFragment.isAdded());
        try {
            if (!inputFragment.isAdded()) {
                previousFragmentTag = currentFragmentTag;
                currentFragmentTag = "MoneyTransferInputFragment";

                transaction = getSupportFragmentManager().beginTransaction().replace(R.id.mobile_money_page_container,
                        inputFragment, "MoneyTransferInputFragment");
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void switchToMoneyTransferConfirmFragment() {
        Log.v("LogMobileMoney", "switchToMoneyTransferConfirmFragment: " + confirmFragment.isAdded());
        try {
            if (!confirmFragment.isAdded()) {
                previousFragmentTag = currentFragmentTag;
                currentFragmentTag = "MoneyTransferConfirmFragment";

                transaction = getSupportFragmentManager().beginTransaction().replace(R.id.mobile_money_page_container,
                        confirmFragment, "MoneyTransferConfirmFragment");
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands param to a TransferRequestTask; the "" passed to execute is only its execute argument.
     */
    public final void sendTransferRequest(String[] param) {
        TransferRequestTask task = new TransferRequestTask(this, param);
        task.execute("");
    }

    public final void sendDialerLoginRequest() {
        Log.v("MobileMoneyActivity",
                "sendDialerLoginRequest");
        // Starts a TransferTask built with code 0.
        TransferTask transferTask = new TransferTask(this, (byte) 0);
        transferTask.execute();
    }

    @Override
    public void onBackPressed() {

        // Only a visible fragment counts. If none of the three tags is visible, back does nothing.
        Fragment confirmScreen = getSupportFragmentManager().findFragmentByTag("MoneyTransferConfirmFragment");
        if (confirmScreen != null && confirmScreen.isVisible()) {
            switchToMoneyTransferInputFragment();
        } else {
            Fragment inputScreen = getSupportFragmentManager().findFragmentByTag("MoneyTransferInputFragment");
            if (inputScreen != null && inputScreen.isVisible()) {
                switchToMoneyTransferReportFragment();
            } else {
                Fragment reportScreen = getSupportFragmentManager().findFragmentByTag("MoneyTransferReportFragment");
                if (reportScreen != null && reportScreen.isVisible()) {
                    super.onBackPressed();
                }
            }
        }
    }

    private BroadcastReceiver transferReceiver = new MoneyTransferReceiver(this);

    private BroadcastReceiver dialpadReceiver = new DialpadReceiver(this);

    BroadcastReceiver splashReceiver = new SplashReceiver(this);

    /**
     * Requires the content view with R.id.info to be set; it is called from onCreate after
     * setContentView.
     */
    public final void setInfoText(String status) {
        TextView textview = (TextView) findViewById(R.id.info);
        textview.setText(status);
    }

    /**
     * true shows the active drawable and false the inactive one, as the background of the
     * registration indicator.
     */
    public final void setRegistrationStatus(boolean status) {
        int res;
        if (status) {
            res = R.drawable.active;
        } else {
            res = R.drawable.inactive;
        }
        findViewById(R.id.registration_status).setBackgroundResource(res);
    }

}
