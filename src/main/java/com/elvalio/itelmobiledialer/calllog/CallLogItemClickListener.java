package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * Row click: in edit mode it toggles the row's box, otherwise it hands the number to the root screen.
 */
final class CallLogItemClickListener implements View.OnClickListener {

    final CallLogAdapter adapter;
    final String number;
    final CallLogItemHolder holder;

    CallLogItemClickListener(CallLogAdapter adapter, String number, CallLogItemHolder holder) {
        this.adapter = adapter;
        this.number = number;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.fragment.editMode) {
            this.holder.itemSelect.toggle();
        } else {
            CallLogFragment.forwardToRootActivity(this.adapter.fragment, this.number);
        }
    }
}
