/*
 * Binds MessageLoader rows into ims_message_row views whose widgets are cached in a
 * MessageViewHolder tag, and gives each row listeners that call back into the static helpers
 * openFile and showOptions. Sizes, icons, the image loader, the name cache and the popup all live
 * on the SendMessageActivity it holds, so the activity must set them up before rows bind. Rows are
 * recycled, so each branch of bindView sets visibility, text and click handling again.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.EmoticonData;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * The chat's messages from MessageLoader: sent ones on the right with their delivery status,
 * received ones on the left (in a group under the sender's name), group notices in the middle.
 * A "[file]:<path>" message shows the picture or video frame, the recording or file icon, and
 * opens the file on a tap. A long press opens the copy / delete / forward popup.
 */
final class MessageListAdapter extends CursorAdapter {
	final SendMessageActivity activity;
	final Context context;

	MessageListAdapter(SendMessageActivity activity) {
		// Starts with no cursor and flags 0, so it neither requeries nor observes on its own; rows
		// appear only once a cursor is swapped in.
		super(activity, null, 0);
		this.activity = activity;
		this.context = activity;
	}

	/**
	 * Opens a file shown in the chat (file and recording rows) in an app that views its type.
	 */
	static void openFile(MessageListAdapter adapter, File file) {
		// Takes the text after the last dot, lowercased: "Clip.MP4" gives "mp4", and a name with
		// no dot yields the whole name, as lastIndexOf returns -1 and +1 makes 0.
		String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		// With no app for the intent, a toast is shown instead of the exception ending the app.
		try {
			adapter.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(adapter.context, R.string.no_app_to_open_this_file, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Keeps the long-pressed message for the popup's listeners and shows the popup by the row,
	 * higher up for rows in the lower half of the screen.
	 */
	static void showOptions(MessageListAdapter adapter, View anchor, long id, String content) {
		SendMessageActivity activity = adapter.activity;
		// Statics, so a later long press overwrites them and only the last pressed message is
		// kept.
		SendMessageActivity.sharedLongId = id;
		SendMessageActivity.composeText = content;
		activity.anchorRect = SendMessageActivity.getScreenRect(anchor);
		// With screenHeight 1920 a row whose bottom is 1000 counts as low and uses yOffsetBottom;
		// a null rect counts as high.
		boolean low = activity.anchorRect != null && activity.anchorRect.bottom > activity.screenHeight / 2;
		activity.popupWindow.showAsDropDown(anchor, activity.margin, low ? activity.yOffsetBottom : activity.yOffsetTop);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		MessageViewHolder holder = (MessageViewHolder) view.getTag();
		long id = cursor.getLong(cursor.getColumnIndex("_id"));
		String number = cursor.getString(cursor.getColumnIndex("number"));
		String content = cursor.getString(cursor.getColumnIndex("messagecontent"));
		int type = cursor.getInt(cursor.getColumnIndex("messagetype"));
		int status = cursor.getInt(cursor.getColumnIndex("deliverystatus"));
		// The date column is epoch milliseconds, formatted as short date and time in the default
		// locale.
		String time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
		// 0 sent, 1 received, 2 group notice.
		((LinearLayout) view).setGravity(type == 0 ? Gravity.RIGHT : type == 2 ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
		// A sender name shows only on received rows that carry a groupid.
		if (type == 1 && cursor.getString(cursor.getColumnIndex("groupid")) != null) {
			// Names are cached per number on the activity, so each number is looked up once; a
			// missing or empty name caches the number itself.
			if (!activity.nameCache.containsKey(number)) {
				String name = ContactUtils.getContactName(context, number);
				activity.nameCache.put(number, name == null || name.equals("") ? number : name);
			}
			holder.senderText.setText((String) activity.nameCache.get(number));
			holder.senderText.setVisibility(View.VISIBLE);
		} else {
			holder.senderText.setVisibility(View.GONE);
		}
		holder.messageText.setMaxWidth(activity.availableWidth);
		// A new listener per bind carries this row's id and content, since a recycled view would
		// otherwise act on the message it showed before.
		holder.bubble.setOnLongClickListener(new MessageLongClickListener(this, id, content));
		if (content.startsWith("[file]:")) {
			// Skips the seven characters of "[file]:"; "[file]:/sdcard/a.jpg" gives
			// "/sdcard/a.jpg".
			String path = content.substring(7);
			String name = new File(path).getName();
			String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
			holder.image.setVisibility(View.VISIBLE);
			holder.image.setMaxWidth(activity.thumbSize);
			holder.image.setMaxHeight(activity.thumbSize);
			// Recordings are told apart by the RECORDING_ name prefix and show the audio icon
			// whatever their extension.
			if (name.startsWith("RECORDING_")) {
				holder.image.setTag(null);
				holder.image.setImageBitmap(activity.audioIcon);
				holder.bubble.setOnClickListener(new RecordingFileClickListener(this, path));
			} else {
				// matches needs the whole extension, so "jpg" and "jpeg" get a thumbnail while
				// "jpgx" falls to the file icon.
				if (extension.matches("jpe?g|png|gif|bmp|webp|mp4|3gp|mkv|webm")) {
					activity.imageLoader.loadImage(path, holder.image, false);
				} else {
					holder.image.setTag(null);
					holder.image.setImageBitmap(activity.fileIcon);
				}
				holder.bubble.setOnClickListener(new ExistingFileClickListener(this, path));
			}
			holder.messageText.setText(name);
			// Sent files default to ongoing for any code but 200 or 404, while received files
			// default to successful for any code but 1000 or 404.
			if (type == 0) {
				holder.statusText.setText(context.getString(status == 200 ? R.string.ft_sending_successful
						: status == 404 ? R.string.ft_sending_failed : R.string.ft_sending_ongoing) + "  " + time);
			} else {
				holder.statusText.setText(context.getString(status == 1000 ? R.string.ft_receiving_ongoing
						: status == 404 ? R.string.ft_receiving_failed : R.string.ft_receiving_sucessful) + "  " + time);
			}
		} else {
			// Clears the listener and clickability a recycled file row may have left, so a tap on
			// text does nothing.
			holder.image.setVisibility(View.GONE);
			holder.bubble.setOnClickListener(null);
			holder.bubble.setClickable(false);
			holder.messageText.setText(EmoticonData.replaceEmoticons(context, content));
			if (type == 0) {
				// -1 not yet confirmed, 200 delivered, 404 not delivered.
				holder.statusText.setText(context.getString(status == 200 ? R.string.delivered
						: status == 404 ? R.string.not_delivered : R.string.sending) + "  " + time);
			} else {
				// Received rows and notices show only the time.
				holder.statusText.setText(time);
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated with the parent but not attached, so the list's layout params apply while the
		// ListView adds the row itself.
		View view = LayoutInflater.from(context).inflate(R.layout.ims_message_row, parent, false);
		MessageViewHolder holder = new MessageViewHolder();
		holder.bubble = view.findViewById(R.id.message_bubble);
		holder.senderText = (TextView) view.findViewById(R.id.message_sender);
		holder.image = (ImageView) view.findViewById(R.id.message_image);
		holder.messageText = (TextView) view.findViewById(R.id.message_text);
		holder.statusText = (TextView) view.findViewById(R.id.message_status);
		// Tagged so bindView reaches the child views without searching again.
		view.setTag(holder);
		return view;
	}
}
