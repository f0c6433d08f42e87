/*
 * Fills a call log row's name and number views for one number, posted by CallLogAdapter.bindView.
 * The name is looked up through ContactUtils once per number and kept in nameCache. A number with
 * no name shows itself as the name, with the unknown string beneath.
 */
package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class CallLogNameTask implements Runnable {
    final CallLogAdapter adapter;
    final String number;
    final CallLogItemHolder holder;

    CallLogNameTask(CallLogAdapter adapter, String number, CallLogItemHolder holder) {
        this.adapter = adapter;
        this.number = number;
        this.holder = holder;
    }

    @Override
    public final void run() {
        String name;
        // The check uses containsKey, so a cached null or empty name still counts as known and is
        // not looked up again.
        if (!this.adapter.nameCache.containsKey(this.number)) {
            name = ContactUtils.getContactName(this.adapter.fragment.getActivity(), this.number);
            this.adapter.nameCache.put(this.number, name);
        } else {
            name = (String) this.adapter.nameCache.get(this.number);
        }
        if (name == null || name.equals("")) {
            this.holder.pclName.setText(this.number);
            this.holder.pclNumber.setText(this.adapter.fragment.getString(R.string.unknown));
            return;
        }
        this.holder.pclName.setText(name);
        this.holder.pclNumber.setText(this.number);
    }
}
