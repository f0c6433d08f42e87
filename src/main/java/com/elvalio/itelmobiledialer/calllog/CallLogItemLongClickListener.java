package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * Row long press: switches the fragment's edit mode.
 */
final class CallLogItemLongClickListener implements View.OnLongClickListener {

    final CallLogAdapter adapter;

    CallLogItemLongClickListener(CallLogAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        this.adapter.fragment.toggleEditMode();
        return true;
    }
}
