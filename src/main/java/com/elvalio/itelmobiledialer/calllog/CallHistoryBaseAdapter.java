package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.widget.CursorAdapter;

import java.util.HashMap;

/**
 * State of the call-history adapter that the name and photo tasks use: the fragment and the
 * per-number name and photo caches.
 */
abstract class CallHistoryBaseAdapter extends CursorAdapter {
    final CallHistoryFragment fragment;
    HashMap nameCache = new HashMap();
    HashMap photoCache = new HashMap();

    CallHistoryBaseAdapter(CallHistoryFragment fragment) {
        super(fragment.getActivity(), null, false);
        this.fragment = fragment;
    }
}
