/*
 * A form for entering a transfer: country, transaction type and account type spinners, plus
 * number, amount and notification number fields. Each spinner is backed by an ArrayList that is
 * cleared and refilled, from the activity's countryItems or the manager's serviceData, with
 * notifyDataSetChanged after each refill. Choosing a country records its id and runs
 * CountryServiceLoadTask. Choosing a service fills account types from the list at the same index.
 * The static helpers let listeners and tasks call back into this fragment, and fillTransferDetails
 * copies the form into the shared MoneyTransferActivity.moneyTransferDetails. Returning from the
 * confirm screen restores earlier selections from the activity's indexes instead of position 0.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.util.ContactPickerHelper;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;

public final class MoneyTransferInputFragment extends Fragment {
    EditText transactionNumberInput;
    EditText amountInput;
    EditText notificationNumberInput;
    private ImageButton contactPickerButton;
    private ImageButton notificationContactPickerButton;

    private Button submitButton;
    Spinner countrySpinner;
    Spinner transactionTypeSpinner;
    private boolean dataLoaded = false;
    ArrayAdapter countryAdapter;
    Spinner accountTypeSpinner;
    TextView amountLabel;

    /**
     * Holds a CountryItem id, not a spinner position: picking position 2 whose item has id 7
     * stores 7.
     */
    int selectedCountryIndex = 0;
    private int selectedTransactionIndex = 0;
    private int selectedAccountIndex = 0;
    String transactionNumber = "";
    String amount = "";
    String notificationNumber = "";

    ArrayList transactionTypes;
    ArrayList serviceTypes;
    private ArrayList serviceTypeNames;
    ArrayList accountTypeLists;

    private ArrayList countryNames;
    private ArrayList accountTypeNames;

    AlertDialog.Builder alertDialogBuilder;
    private ArrayAdapter transactionTypeAdapter;
    private ArrayAdapter accountTypeAdapter;

    public static ProgressDialog progressDialog;

    /**
     * true when the screen left before this one was the confirm screen; selections then come from
     * the activity's saved indexes.
     */
    boolean isConfirmFragment = false;

    Handler handler;
    private ScrollView inputScrollView;
    String previousFragmentTag;
    LinearLayout accountNumberHolder;
    private LinearLayout notificationNumberHolder;

    int pendingCountryIndex;
    int pendingServiceIndex;
    boolean isResumed = false;
    public static volatile boolean refreshing = false;
    /**
     * onResume rebuilds the form only while this is true. onCreate sets it, and onPause clears it,
     * so a resume after a pause, such as returning from the contact picker, keeps typed values.
     * That skipped resume sets it to true again.
     */
    boolean skipNextResume;

    /**
     * position indexes countryItems directly; showCountries copies names in the same order, so
     * spinner positions and items line up.
     */
    static void selectCountry(MoneyTransferInputFragment fragment, int position) {
        fragment.selectedCountryIndex = ((CountryItem) ((MoneyTransferActivity) fragment.getActivity()).countryItems
                .get(position)).getId();
        new CountryServiceLoadTask(fragment).execute(new Void[0]);
    }

    static void onServiceTypeSelected(MoneyTransferInputFragment fragment, String serviceName) {
        fragment.selectServiceType(serviceName);
    }

    /**
     * Always returns false after clearing the flag.
     */
    static boolean clearSkipNextResume(MoneyTransferInputFragment fragment) {
        fragment.skipNextResume = false;
        return false;
    }

    static void showCountryList(MoneyTransferInputFragment fragment, int countryIndex) {
        fragment.showCountries(countryIndex);
    }

    static void showAlert(MoneyTransferInputFragment fragment, String message) {
        fragment.alertDialogBuilder = new AlertDialog.Builder(fragment.getActivity()).setMessage(message)
                .setPositiveButton(android.R.string.yes, new AlertDialogClickListener(fragment));
        fragment.alertDialogBuilder.show();
    }

    static void startSubmitTask(MoneyTransferInputFragment fragment) {
        new InputSubmitTask(fragment).execute(new Void[0]);
    }

    /**
     * Copies nothing unless both spinners have a selection. countryCode becomes the country id as
     * text, so id 7 gives "7". amount is read from its field, but the two numbers come from the
     * fragment's strings, which must already hold the typed values.
     */
    static void fillTransferDetails(MoneyTransferInputFragment fragment) {
        if (fragment.transactionTypeSpinner.getSelectedItem() != null
                && fragment.accountTypeSpinner.getSelectedItem() != null) {
            MoneyTransferActivity.moneyTransferDetails.countryCode = "" + fragment.selectedCountryIndex;
            MoneyTransferActivity.moneyTransferDetails.accountType =
                    fragment.accountTypeSpinner.getSelectedItem().toString();
            MoneyTransferActivity.moneyTransferDetails.transactionType =
                    fragment.transactionTypeSpinner.getSelectedItem().toString();
            MoneyTransferActivity.moneyTransferDetails.amount = fragment.amountInput.getText().toString();
            MoneyTransferActivity.moneyTransferDetails.transactionNumber = fragment.transactionNumber;
            MoneyTransferActivity.moneyTransferDetails.notificationNumber = fragment.notificationNumber;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skipNextResume = true;
        previousFragmentTag = ((MoneyTransferActivity) getActivity()).previousFragmentTag;
        // The activity updates previousFragmentTag before committing the transaction, so at this
        // point it names the screen just left.
        isConfirmFragment = "MoneyTransferConfirmFragment".equals(previousFragmentTag);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // The adapters below are bound to these exact list instances. Later code must clear and
        // refill countryNames, transactionTypes and accountTypeNames rather than assign new lists,
        // or the spinners stop updating.
        View view = inflater.inflate(R.layout.money_transfer_input_layout, container, false);

        countryNames = new ArrayList();
        transactionTypes = new ArrayList();
        accountTypeNames = new ArrayList();
        serviceTypeNames = new ArrayList();
        serviceTypes = new ArrayList();
        accountTypeLists = new ArrayList();

        inputScrollView = (ScrollView) view.findViewById(R.id.input_holder);
        accountNumberHolder = (LinearLayout) view.findViewById(R.id.account_number_holder);
        notificationNumberHolder = (LinearLayout) view
                .findViewById(R.id.notification_number_holder);
        contactPickerButton = (ImageButton) view.findViewById(R.id.contact_picker);
        contactPickerButton.setOnClickListener(new ContactPickerClickListener(this));

        notificationContactPickerButton = (ImageButton) view
                .findViewById(R.id.notification_contact_picker);
        notificationContactPickerButton.setOnClickListener(new NotificationContactPickerClickListener(this));

        amountLabel = (TextView) view.findViewById(R.id.amount_label);
        transactionNumberInput = (EditText) view.findViewById(R.id.transaction_number);
        amountInput = (EditText) view.findViewById(R.id.amount);
        notificationNumberInput = (EditText) view.findViewById(R.id.notification_number);
        countrySpinner = (Spinner) view.findViewById(R.id.country_name);
        countrySpinner.setOnItemSelectedListener(new CountrySelectionListener(this));
        countryAdapter =
                new ArrayAdapter(getActivity(),
                        R.layout.simple_spinner_item,
                        countryNames);
        countrySpinner.setAdapter(countryAdapter);
        transactionTypeSpinner = (Spinner) view
                .findViewById(R.id.transaction_type);
        transactionTypeAdapter =
                new ArrayAdapter(getActivity(),
                        R.layout.simple_spinner_item,
                        transactionTypes);
        transactionTypeSpinner.setAdapter(transactionTypeAdapter);
        accountTypeSpinner = (Spinner) view.findViewById(R.id.account_type);
        accountTypeAdapter =
                new ArrayAdapter(getActivity(),
                        R.layout.simple_spinner_item,
                        accountTypeNames);
        accountTypeSpinner.setAdapter(accountTypeAdapter);

        transactionTypeSpinner.setOnItemSelectedListener(new TransactionTypeSelectionListener(this));
        submitButton = (Button) view.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new SubmitClickListener(this));

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Created here, on the UI thread, so it posts back to that thread.
        handler = new Handler();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bank_list_action");
        intentFilter.addAction("counrty_list_action");
        intentFilter.addAction("login_success_action");
        intentFilter.addAction("retry_amount_request_action");
        // Registered on the activity's global context and unregistered in onDestroy; the action
        // strings must match the senders'.
        getActivity().registerReceiver(this.dialerReceiver, intentFilter);
        // On a rebuild, countries are redisplayed first. Coming from the report screen, all
        // choices and fields are cleared; coming from the confirm screen, service types reload
        // with the saved indexes.
        if (skipNextResume) {
            showCountries(0);
            if (previousFragmentTag.equals("MoneyTransferReportFragment")) {
                selectedCountryIndex = 0;
                selectedTransactionIndex = 0;
                selectedAccountIndex = 0;
                transactionNumber = "";
                amount = "";
                notificationNumber = "";
                transactionNumberInput.setText("");
                amountInput.setText("");
                notificationNumberInput.setText("");
            } else if (previousFragmentTag.equals("MoneyTransferConfirmFragment")) {
                loadServiceTypes();
            }
        } else {
            skipNextResume = true;

        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        skipNextResume = false;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            getActivity().unregisterReceiver(this.dialerReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    private BroadcastReceiver dialerReceiver = new MoneyTransferInputReceiver(this);

    /**
     * Rebuilds countryNames from countryItems in the same order. The spinner then selects either
     * the given index or, coming from confirm, the activity's saved countryIndex.
     */
    private void showCountries(int countryIndex) {
        countryNames.clear();
        for (int i = 0; i < ((MoneyTransferActivity) getActivity()).countryItems.size(); i++) {
            countryNames
                    .add(((CountryItem) ((MoneyTransferActivity) getActivity()).countryItems.get(i)).getName());
        }

        countryAdapter.notifyDataSetChanged();
        int selection;
        if ((!isConfirmFragment)) {
            selection = countryIndex;
        } else {
            selection = ((MoneyTransferActivity) getActivity()).countryIndex;
        }
        countrySpinner.setSelection(selection);
    }

    /**
     * Copies the manager's service names into transactionTypes and selects one. The account list
     * is cleared here and refilled by selectServiceType. For example, coming from confirm with
     * transactionTypeIndex 2 and three services, the third service and its account types are
     * selected.
     */
    final void loadServiceTypes() {
        transactionTypes.clear();
        accountTypeNames.clear();
        serviceTypeNames.clear();
        // Points at the manager's list itself; only transactionTypes, the adapter's list, receives
        // copies.
        serviceTypes = MoneyTransferActivity.moneyTransferManager.serviceData.serviceTypes;
        if ((serviceTypes != null) && (serviceTypes.size() > 0)) {
            for (int i = 0; i < serviceTypes.size(); i++) {
                transactionTypes.add(serviceTypes.get(i));
            }
        }
        transactionTypeAdapter.notifyDataSetChanged();
        accountTypeAdapter.notifyDataSetChanged();
        int selection;
        if ((!isConfirmFragment)) {
            selection = 0;
        } else {
            selection = ((MoneyTransferActivity) getActivity()).transactionTypeIndex;
        }
        transactionTypeSpinner.setSelection(selection);
        // Without an entry at selection (a country without services) no service is named, and
        // selectServiceType shows the no-service message.
        selectServiceType(selection < transactionTypes.size() ? (String) transactionTypes.get(selection) : null);
    }

    /**
     * Finds the first service whose name equals serviceName, then loads account types from
     * accountTypeLists at that index, so the two lists must be parallel. With services [A, B] and
     * account lists [[x], [y, z]], name B gives index 1 and accounts y and z. A null or unmatched
     * name shows the no-service toast instead.
     */
    private void selectServiceType(String serviceName) {
        accountTypeNames.clear();
        serviceTypeNames.clear();
        serviceTypes = MoneyTransferActivity.moneyTransferManager.serviceData.serviceTypes;
        accountTypeLists =
                MoneyTransferActivity.moneyTransferManager.serviceData.accountTypeLists;
        int serviceIndex = -1;
        for (int i = 0; i < serviceTypes.size(); i++) {
            if (((String) serviceTypes.get(i)).equals(
                    serviceName)) {
                serviceIndex = i;
                break;
            }
        }
        if (serviceIndex != -1) {
            if ((accountTypeLists != null)
                    && (accountTypeLists.size() > 0)) {
                ArrayList serviceList =
                        (ArrayList) accountTypeLists
                                .get(serviceIndex);
                if (serviceList.size() > 0) {
                    for (int j = 0; j < serviceList.size(); j++) {
                        accountTypeNames
                                .add(serviceList.get(j));
                    }
                }
            }
            accountTypeAdapter.notifyDataSetChanged();
            // Outside the confirm return path the first account type is chosen; otherwise the
            // activity's saved accountTypeIndex is restored.
            if ((!isConfirmFragment)) {
                accountTypeSpinner.setSelection(0);
            } else {
                accountTypeSpinner.setSelection(((MoneyTransferActivity)getActivity()).accountTypeIndex);
            }
        } else {
            Toast.makeText(getActivity(),
                    R.string.no_service_type_found, Toast.LENGTH_SHORT)
                    .show();
        }
    }


    /**
     * Country loading runs in a ServiceListLoadTask given this fragment.
     */
    public final void loadCountries() {
        ServiceListLoadTask task = new ServiceListLoadTask(this);
        task.execute();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled picks. The two request codes must match those used when the two
        // contact pickers were started.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12321: {
                    String contactNumber = ContactPickerHelper.getInstance()
                            .getNumber(getActivity().getApplicationContext(),
                                    data.getData());

                    if (contactNumber != null) {

                        // Strips every non-digit before filling the field, so "+12 34-56" becomes
                        // "123456".
                        String digits = contactNumber.replaceAll("\\D", "");

                        transactionNumberInput.setText(digits);
                    }

                    break;
                }
                case 12323: {
                    String contactNumber = ContactPickerHelper.getInstance()
                            .getNumber(getActivity().getApplicationContext(),
                                    data.getData());

                    if (contactNumber != null) {

                        // Same digit stripping as for the transaction number, applied to the
                        // notification number field.
                        String digits = contactNumber.replaceAll("\\D", "");

                        notificationNumberInput.setText(digits);
                    }
                    break;
                }
            }
        }
    }

}
