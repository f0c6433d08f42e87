package com.elvalio.itelmobiledialer.calllog;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Row box: adds or removes the row's _id, as a boxed Long, in the fragment's selectedIds.
 */
final class CallHistoryCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    final CallHistoryBaseAdapter adapter;

    CallHistoryCheckedChangeListener(CallHistoryBaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The box sits directly in the row view, whose tag is the holder with the current id.
        CallHistoryItemHolder holder = (CallHistoryItemHolder) ((View) buttonView.getParent()).getTag();
        Long id = Long.valueOf(holder.id);
        if (!isChecked) {
            this.adapter.fragment.selectedIds.remove(id);
        } else if (!this.adapter.fragment.selectedIds.contains(id)) {
            this.adapter.fragment.selectedIds.add(id);
        }
    }
}
