/*
 * A screen where the user sets presence (available, busy, away or offline), edits a status note
 * and changes the profile picture. Picking a state calls selectStatus to update the check marks
 * and label, then postStatus. postStatus saves the note and state to the "MobileDialer"
 * preferences and broadcasts a "changestatus" intent. Picture changes run openImageChooser, which
 * starts a chooser with request code 100, and onActivityResult, which resolves the chosen file and
 * uploads it. A receiver for "uploadComplete" is registered in onCreateView and removed in
 * onDestroyView.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.afilechooser.FilePathResolver;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.EmoticonData;
import com.elvalio.itelmobiledialer.util.ImageFileUtils;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImsStatusFragment extends Fragment implements View.OnClickListener {

    TextView statusTextView;
    /**
     * File Uri handed to the camera apps as their output target. It is set in openImageChooser and
     * read or deleted in onActivityResult.
     */
    Uri imageUri;
    private CheckedTextView availableCheck;
    private CheckedTextView busyCheck;
    private CheckedTextView awayCheck;
    private CheckedTextView offlineCheck;
    private ViewGroup rootView = null;
    private SharedPreferences preferences;
    /**
     * Holds one of "available", "busy", "away" or "closed", and is saved by postStatus.
     */
    private String presenceStatus = "";
    private String presenceNote = "";
    /**
     * The check currently marked, so a repeated tap on it does not toggle it off.
     */
    private CheckedTextView selectedCheck = null;
    private TextView currentStateText;
    ImageView ownerImage;
    private String imagePath = null;
    private String username;
    private String password;
    private LinearLayout statusLayout;
    private BroadcastReceiver uploadReceiver = new UploadCompleteReceiver(this);

    // Offers the camera apps and the gallery as sources for a new profile picture
    static void openImageChooser(ImsStatusFragment fragment) {
        // The camera target file is created first so its Uri can be passed as EXTRA_OUTPUT. If
        // creation throws, nothing opens, as the camera would have no file of its own to write.
        try {
            fragment.imageUri = Uri.fromFile(ImageFileUtils.createImageFile());
        } catch (IOException e) {
            Log.e("Jdoe", "Expetion creating Image File " + e);
            e.printStackTrace();
            return;
        }

        List<Intent> cameraIntents = new ArrayList<Intent>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each camera app gets its own explicit intent, and all of them write to the same
        // imageUri.
        for (ResolveInfo info : fragment.getActivity().getPackageManager().queryIntentActivities(captureIntent, 0)) {
            String packageName = info.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.imageUri);
            cameraIntents.add(intent);
        }

        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        // The gallery picker is the main choice, and the camera intents are added as extra
        // entries.
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        // Request code 100 is the one onActivityResult handles.
        fragment.startActivityForResult(chooserIntent, 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.ims_status_change_new_layout, null);

        // The stored username and password are kept for the picture upload in onActivityResult.
        preferences = getActivity().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        username = preferences.getString("username", "");
        password = preferences.getString("password", "");

        statusTextView = (TextView) rootView.findViewById(R.id.ims_status_textview);
        currentStateText = (TextView) rootView.findViewById(R.id.ims_status_current_state);

        // Defaults to "available". An unknown stored value matches no branch below, so nothing is
        // checked.
        presenceStatus = preferences.getString("presence_status", "available");

        availableCheck = (CheckedTextView) rootView
                .findViewById(R.id.ims_status_available_chek);
        availableCheck.setOnClickListener(this);

        busyCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_busy_chek);
        busyCheck.setOnClickListener(this);

        awayCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_away_chek);
        awayCheck.setOnClickListener(this);

        offlineCheck = (CheckedTextView) rootView
                .findViewById(R.id.ims_status_offline_chek);
        offlineCheck.setOnClickListener(this);

        if (presenceStatus.equals("available")) {
            selectStatus(R.id.ims_status_available_chek);
        } else if (presenceStatus.equals("busy")) {
            selectStatus(R.id.ims_status_busy_chek);
        } else if (presenceStatus.equals("away")) {
            selectStatus(R.id.ims_status_away_chek);
        } else if (presenceStatus.equals("closed")) {
            selectStatus(R.id.ims_status_offline_chek);
        }
        statusLayout = (LinearLayout) rootView.findViewById(R.id.ims_status_layout);
        statusLayout.setOnClickListener(this);
        statusTextView.setText(EmoticonData.replaceEmoticons(getActivity(), preferences.getString(
                "presence_note", "")));

        ownerImage = (ImageView) rootView.findViewById(R.id.ownerImage);
        // The picture falls back in order: the decoded local file, then the contact profile Uri,
        // then a placeholder image.
        File imageFile = ProfilePictureLoader.getProfilePictureFile(getActivity(), null);
        String imagePath = imageFile.getAbsolutePath();
        Bitmap imageBitmap = ProfilePictureLoader.decodeBitmap(imagePath, ownerImage.getHeight(), ownerImage.getWidth());
        if (imageBitmap != null) {
            ownerImage.setImageBitmap(imageBitmap);
        } else {
            Uri profileImageUri = ContactUtils.getProfileImageUri(getActivity());
            if (profileImageUri != null) {
                ownerImage.setImageURI(profileImageUri);
            } else
                ownerImage.setImageResource(R.drawable.pic_phonebook_no_image);
        }
        final ImageView upload = (ImageView) rootView.findViewById(R.id.upload_image);

        // The upload button is hidden when no picture base URL is set, though its listener is
        // still attached.
        if (SIPProvider.getInstance().profilePictureBaseUrl.isEmpty())
            upload.setVisibility(View.GONE);
        upload.setOnClickListener(new UploadImageListener(this));

        // Registered here and unregistered in onDestroyView(). Keep the two calls paired.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiver,
                new IntentFilter("uploadComplete"));

        return rootView;
    }


    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);

        super.onDestroyView();
    }

    /**
     * The note is taken from statusTextView, so the text view must hold the new note before this
     * runs.
     */
    public void postStatus() {
        presenceNote = statusTextView.getText().toString();

        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("presence_note", presenceNote);
        edit.putString("presence_status", presenceStatus);
        // commit writes synchronously, so the values are stored before the broadcast below goes
        // out.
        edit.commit();

        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        // The intent carries "changestatus" with an empty array; the preferences hold the actual
        // values.
        intent.putExtra("changestatus", new String[]{});

        LocalBroadcastManager.getInstance(getActivity())
                .sendBroadcast(intent);

        statusTextView.setTextKeepState(EmoticonData.replaceEmoticons(getActivity(), presenceNote));
        Toast.makeText(getActivity(), R.string.status_posted, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // The status row opens an editor dialog. Every other view using this listener, meaning the
        // four state checks, selects and posts immediately.
        switch (v.getId()) {
            case R.id.ims_status_layout:
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                alert.setTitle(R.string.set_status);

                // Set an EditText view to get user input
                final EditText input = new EditText(getActivity());
                input.setText(statusTextView.getText().toString());
                // The note is capped at 500 characters, and the cursor is placed at the end of the
                // current text.
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                input.setSelection(input.getText().toString().length());
                alert.setView(input);
                alert.setPositiveButton(R.string.ok_button, new StatusOkListener(this, input));
                alert.setNegativeButton(R.string.cancel, new StatusCancelListener(this));

                alert.create().show();
                break;

            default:
                selectStatus(v.getId());
                // postStatus runs even if selectStatus returned early on an unknown id, which
                // reposts the current state.
                postStatus();
                break;
        }
    }

    /**
     * Maps a check id to its view, icon and presence value. Any other id returns without changing
     * anything.
     */
    private void selectStatus(int viewId) {
        CheckedTextView[] checks = new CheckedTextView[]{availableCheck,
                busyCheck, awayCheck, offlineCheck};

        CheckedTextView toSelect;
        int resId;

        switch (viewId) {
            case R.id.ims_status_available_chek:
                toSelect = availableCheck;
                resId = android.R.drawable.presence_online;
                presenceStatus = "available";
                break;
            case R.id.ims_status_busy_chek:
                toSelect = busyCheck;
                resId = android.R.drawable.presence_busy;
                presenceStatus = "busy";
                break;
            case R.id.ims_status_away_chek:
                toSelect = awayCheck;
                resId = android.R.drawable.presence_away;
                presenceStatus = "away";
                break;
            case R.id.ims_status_offline_chek:
                toSelect = offlineCheck;
                resId = android.R.drawable.presence_offline;
                presenceStatus = "closed";
                break;
            default:
                return;
        }

        // Clears every check other than the chosen one, using toggle because CheckedTextView has
        // no separate uncheck-on-click step here.
        for (int i = 0; i < 4; i++) {
            if (checks[i] != toSelect) {
                if (toSelect.getId() != checks[i].getId()) {
                    if (checks[i].isChecked()) {
                        checks[i].toggle();
                    }
                }
            }
        }

        // Toggles only when the choice changes, so tapping the current state keeps it checked.
        if (selectedCheck != toSelect) {
            toSelect.toggle();
            selectedCheck = toSelect;
        }

        // The current-state label copies the chosen check's text and shows its presence icon on
        // the right.
        currentStateText.setText(toSelect.getText().toString());
        currentStateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);

    }

    @Override
    public void onPause() {
        // Hides the keyboard that the status editor may have opened.
        super.onPause();
        ((InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                statusTextView.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d("Jdoe", "On activity result");

                // With no result Intent the picture is assumed to be in imageUri. A result with no
                // action counts as the gallery, and one whose action is ACTION_IMAGE_CAPTURE
                // counts as the camera.
                boolean isCamera = true;
                if (data == null) {
                    //no data present
                } else {
                    String action = data.getAction();
                    if (action == null) {
                        isCamera = false;
                    } else {
                        isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }

                Uri selectedImageUri;
                if (isCamera) {
                    selectedImageUri = imageUri;
                } else {
                    selectedImageUri = data == null ? null : data.getData();
                    // A gallery image was chosen, so the unused camera file, if this screen made
                    // one, is deleted.
                    if (this.imageUri != null)
                        deleteFile(FilePathResolver.getPath(getActivity(), this.imageUri));
                }
                Log.d("Jdoe", "Image uri " + selectedImageUri);


                // Proceeds only if the Uri resolves to a file path that exists on disk; otherwise
                // a toast explains why.
                if (selectedImageUri != null) {
                    imagePath = FilePathResolver.getPath(getActivity(), selectedImageUri);
                    if (imagePath != null && new File(imagePath).exists()) {
                        // Uploads to the configured base URL with the stored credentials and
                        // passes ownerImage to the loader.
                        new ProfilePictureLoader(getActivity()).upload(SIPProvider.getInstance().profilePictureBaseUrl.toString(), ownerImage, username, password,
                                imagePath);
                    } else {
                        Toast.makeText(getActivity(), R.string.selected_file_path_could_not_be_resolved, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.no_image_was_selected, Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), R.string.no_image_was_selected, Toast.LENGTH_SHORT).show();
                if (this.imageUri != null)
                    deleteFile(FilePathResolver.getPath(getActivity(), this.imageUri));
            }
        }
    }

    /**
     * Returns File.delete's result, which both callers ignore.
     */
    private static boolean deleteFile(String selectedImagePath) {
        final File file = new File(selectedImagePath);
        return file.delete();
    }
}
