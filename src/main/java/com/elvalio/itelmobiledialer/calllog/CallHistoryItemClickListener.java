package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * Row click: in edit mode it toggles the row's box, otherwise it hands the number to the root screen.
 */
final class CallHistoryItemClickListener implements View.OnClickListener {

    final CallHistoryBaseAdapter adapter;
    final String number;
    final CallHistoryItemHolder holder;

    CallHistoryItemClickListener(CallHistoryBaseAdapter adapter, String number, CallHistoryItemHolder holder) {
        this.adapter = adapter;
        this.number = number;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.fragment.editMode) {
            this.holder.itemSelect.toggle();
        } else {
            CallHistoryFragment.forwardToRootActivity(this.adapter.fragment, this.number);
        }
    }
}
