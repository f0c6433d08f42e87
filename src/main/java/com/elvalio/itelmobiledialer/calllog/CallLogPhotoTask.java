/*
 * Sets a call log row's contact image for one number, posted by CallLogAdapter.bindView. The photo
 * is fetched through ContactUtils once per number and kept in photoCache. A missing photo shows
 * the no-image placeholder.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.graphics.Bitmap;

import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class CallLogPhotoTask implements Runnable {
    final CallLogAdapter adapter;
    final String number;
    final CallLogItemHolder holder;

    CallLogPhotoTask(CallLogAdapter adapter, String number, CallLogItemHolder holder) {
        this.adapter = adapter;
        this.number = number;
        this.holder = holder;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        // A null photo is cached too, so a number without one is looked up only once.
        if (!this.adapter.photoCache.containsKey(this.number)) {
            bitmap = ContactUtils.getContactPhoto(this.adapter.fragment.getActivity(), this.number);
            this.adapter.photoCache.put(this.number, bitmap);
        } else {
            bitmap = (Bitmap) this.adapter.photoCache.get(this.number);
        }
        if (bitmap == null) {
            this.holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
        } else {
            this.holder.contactImage.setImageBitmap(bitmap);
        }
    }
}
