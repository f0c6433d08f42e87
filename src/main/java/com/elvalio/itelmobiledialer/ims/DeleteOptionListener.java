/*
 * Deletes the message picked in the send screen when the popup's delete button is tapped. Group
 * chats use deleteGroupMessage with the static groupId, and others use deleteMessage with the
 * static number, both keyed by sharedLongId. A toast then confirms the delete and the popup
 * closes.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class DeleteOptionListener implements View.OnClickListener {

    final MessageOptionsPopup popup;

    DeleteOptionListener(MessageOptionsPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (SendMessageActivity.isGroup){
            popup.messageStore.deleteGroupMessage(SendMessageActivity.groupId, SendMessageActivity.sharedLongId);
        } else {
            popup.messageStore.deleteMessage(SendMessageActivity.number, SendMessageActivity.sharedLongId);
        }
        Toast.makeText(popup.context, R.string.deleted, Toast.LENGTH_SHORT).show();
        popup.dismiss();
    }
}
