package com.elvalio.itelmobiledialer.mobilemoney;

import android.support.v4.app.Fragment;

/**
 * Stand-in: the first screen of MoneyTransferActivity (past transfers, new transfer).
 */
public class MoneyTransferReportFragment extends Fragment {
	// TODO(money)
}
