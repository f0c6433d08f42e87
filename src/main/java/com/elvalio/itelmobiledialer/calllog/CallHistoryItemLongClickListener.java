package com.elvalio.itelmobiledialer.calllog;

import android.view.View;

/**
 * Row long press: opens the list's context menu for the pressed row, which the row's own long-click
 * handling would otherwise hide.
 */
final class CallHistoryItemLongClickListener implements View.OnLongClickListener {

    final CallHistoryBaseAdapter adapter;

    CallHistoryItemLongClickListener(CallHistoryBaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return this.adapter.fragment.listView.showContextMenuForChild(v);
    }
}
