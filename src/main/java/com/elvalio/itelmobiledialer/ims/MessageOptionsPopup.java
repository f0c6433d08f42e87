/*
 * A small popup with copy, delete and forward buttons for a chat message. The constructor inflates
 * the layout, takes the shared ContactDataHelper as messageStore, sizes the window to its content,
 * and gives each button a listener built with this popup. The listeners reach back through its
 * public fields, for example context and messageStore, and dismiss it when done.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

public final class MessageOptionsPopup extends PopupWindow {

    public Context context;
    public Button copyButton;

    public Button deleteButton;

    public Button forwardButton;

    /**
     * The store DeleteOptionListener uses to remove messages.
     */
    ContactDataHelper messageStore;
    public View popupView;

    public MessageOptionsPopup(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        popupView = inflater.inflate(R.layout.ims_popup_options_layout, null);

        setContentView(popupView);

        messageStore = ContactDataHelper.getInstance(context);
        copyButton = (Button) popupView.findViewById(R.id.im_popup_me_copy_textview);

        deleteButton = (Button) popupView.findViewById(R.id.im_popup_me_delete_textview);

        forwardButton = (Button) popupView.findViewById(R.id.im_popup_me_forward_textview);

        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

        // Outside touches and focus let taps elsewhere or the back key close the popup; the empty
        // BitmapDrawable background is also set for that dismissal behavior.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());

        copyButton.setOnClickListener(new CopyOptionListener(this));

        deleteButton.setOnClickListener(new DeleteOptionListener(this));

        forwardButton.setOnClickListener(new ForwardOptionListener(this));
    }
}
