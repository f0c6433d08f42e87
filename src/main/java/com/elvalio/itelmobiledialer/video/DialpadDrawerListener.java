/*
 * When the dialpad drawer opens, switches the drawer handle to its close icon and shows the keypad
 * button as pressed; the close case is handled by a separate listener set in the activity.
 */
package com.elvalio.itelmobiledialer.video;

import com.elvalio.itelmobiledialer.customview.DrawerListener;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class DialpadDrawerListener implements DrawerListener {
    final VideoCallFrameActivity activity;

    DialpadDrawerListener(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened() {
        activity.dialpadHandle.setImageResource(R.drawable.ic_callframe_dtmfpad_close);
        activity.keypadButton.setBackgroundResource(R.drawable.btn_rec_pressed);
    }
}
