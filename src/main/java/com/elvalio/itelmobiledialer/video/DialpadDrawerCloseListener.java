/*
 * Puts back the dialpad handle's open icon and clears the keypad button's highlight each time the
 * sliding drawer closes, so the handle again shows that the drawer can be opened.
 */
package com.elvalio.itelmobiledialer.video;

import com.elvalio.itelmobiledialer.customview.MultiDirectionSlidingDrawer;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Runs whenever the drawer closes: the counterpart of DialpadDrawerListener.
 */
final class DialpadDrawerCloseListener implements MultiDirectionSlidingDrawer.OnDrawerCloseListener {
    final VideoCallFrameActivity activity;

    DialpadDrawerCloseListener(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerClosed() {
        activity.dialpadHandle.setImageResource(R.drawable.ic_callframe_dtmfpad_open);
        // A transparent background removes any highlight colour from the keypad button.
        activity.keypadButton.setBackgroundColor(activity.getResources().getColor(
                android.R.color.transparent));
    }
}
