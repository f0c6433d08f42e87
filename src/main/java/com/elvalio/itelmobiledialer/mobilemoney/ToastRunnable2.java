package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Shows the connection-closed text as a short toast in the owner's activity.
 */
final class ToastRunnable2 implements Runnable
{
    final ToastOwner owner;

    ToastRunnable2(ToastOwner owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        Toast.makeText(owner.activity, R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
    }
}
