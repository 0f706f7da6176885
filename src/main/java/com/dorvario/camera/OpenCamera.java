package com.dorvario.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.dorvario.core.callbacks.Callback;
import com.dorvario.core.utils.UtilStorage;
import com.dorvario.pixcore.utils.UtilPhoto;

import java.io.File;
import java.util.ArrayList;

/**
 * Opens up an activity of the camera. Can warn on back if files have been recorded.
 * In single file mode a submit activity can be shown after the capture.
 * All essential parts of the camera are linked from the super class.
 * <p>
 * E.g:
 * Intent intent = new Intent(this, com.dorvario.camera.OpenCamera.class);
 * intent.putExtra(com.dorvario.camera.OpenCamera.KEY_TARGET_FOLDER, targetPath);
 * intent.putExtra(com.dorvario.camera.OpenCamera.KEY_USE_STRING_FORMAT, true);
 * startActivityForResult(intent, ACTION_RECORD_OPEN_CAMERA);
 */
public class OpenCamera extends MainActivity {

    // the name for a new file you want to record.
    public static final String KEY_NEW_FILE = "KEY_NEW_FILE";
    // name of the target folder the images should be saved to. Includes trailing slash
    public static final String KEY_TARGET_FOLDER = "KEY_TARGET_FOLDER";
    // in case records get split up in different files, the image count will get an offset to ensure
    // continuance with the split up bunch e.g. 4 files have been taken before in 5 steps,
    // the next image counter will start with 5
    public static final String KEY_IMAGE_COUNT_OFFSET = "KEY_IMAGE_COUNT_OFFSET";
    public static final String KEY_USE_STRING_FORMAT = "KEY_USE_STRING_FORMAT";
    // length of the video
    public static final String KEY_VIDEO_LENGTH = "KEY_VIDEO_LENGTH";
    // show the switch to video button
    public static final String KEY_SHOW_VIDEO_SWITCH_BUTTON = "KEY_SHOW_VIDEO_SWITCH_BUTTON";
    // open the submit activity after a single file has been recorded
    public static final String KEY_SHOW_SUBMIT = "KEY_SHOW_SUBMIT";
    // The filenames that have been recorded during the runtime of this activity
    public static final String KEY_RESULT_MEDIA = "KEY_RESULT_MEDIA";

    // saved instance state key
    private static final String PARAM_RECORDED_IMAGES = "PARAM_RECORDED_IMAGES";

    private static final int REQUEST_SUBMIT = 1231;
    private static final String LOG_TAG = "OpenCamera";

    // the filename when in SingleMode
    private String recordSingleFile = "";
    // prefix to the generated filename in imageMode, if not defined the picture directory is used
    private String targetFolder = "";
    // add to counter if multiple
    private int imageCounterOffset;
    // e.g. for forms that have multiple record steps in one run, the
    // switch video button can be hidden
    private boolean showVideoSwitchButton = true;
    // show an alert box to warn about unfinished records that will be lost on back.
    private boolean showBackWarning = false;
    // show a popup to manually enter some information about the record done
    private boolean showSubmit;

    // the files, empty if single mode
    private ArrayList<String> recordedFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // force the default color effect and white balance
        getApplicationInterface().setColorEffectPref("none");
        getApplicationInterface().setWhiteBalancePref("auto");

        // Without extras every field keeps its default: multi-file mode, offset 0, switch button
        // shown, no submit, and the video and duration preferences are left unchanged.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            recordSingleFile = bundle.getString(KEY_NEW_FILE, "");
            // video mode only when the single file to record is an mp4
            getApplicationInterface().setVideoPref(false);
            // The extension test is case-sensitive, so a name ending in ".MP4" stays in photo
            // mode. Video mode is never enabled in multi-file mode.
            if (!recordSingleFile.isEmpty() && recordSingleFile.endsWith(".mp4")) {
                getApplicationInterface().setVideoPref(true);
            }
            targetFolder = bundle.getString(KEY_TARGET_FOLDER, "");
            imageCounterOffset = bundle.getInt(KEY_IMAGE_COUNT_OFFSET, 0);
            // Defaults to 15 when the extra is missing.
            long videoLength = bundle.getLong(KEY_VIDEO_LENGTH, 15);
            getApplicationInterface().setVideoMaxDurationPref(videoLength); //must set this from the intent

            showVideoSwitchButton = bundle.getBoolean(KEY_SHOW_VIDEO_SWITCH_BUTTON, true);
            showSubmit = bundle.getBoolean(KEY_SHOW_SUBMIT, false);
        }
        // Must run after the extras are read, because it depends on targetFolder and
        // recordSingleFile.
        initAfterPermission();
    }

    @Override
    public void updateGalleryIcon() {
        // gallery icon updates are disabled
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only the submit request is handled here; other request codes are left to the superclass.
        if (requestCode == REQUEST_SUBMIT) {
            if (resultCode == RESULT_OK) {
                // A confirmed submit returns the result and closes the camera.
                setResult(RESULT_OK, getResultIntent());
                finish();
            } else if (!recordSingleFile.isEmpty()) {
                // discard the just recorded single file as it was not submitted.
                recordedFiles.clear();
            }
        }
    }

    /**
     * First on saving the instance state, save the stated variables.
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the recorded list across recreation so the counter and the result survive it.
        outState.putStringArrayList(PARAM_RECORDED_IMAGES, recordedFiles);
    }

    /**
     * Restore instance fields
     *
     * @param savedInstanceState Bundle with information to restore
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // The saved list replaces the current one. It is null if the key is missing, which
            // getImageCounter and onBackPressed allow for.
            recordedFiles = savedInstanceState.getStringArrayList(PARAM_RECORDED_IMAGES);
        }
    }

    @Override
    public void onBackPressed() {

        if (!showBackWarning) {
            super.onBackPressed();
        } else if (recordedFiles != null && recordedFiles.size() > 0) {
            // OK runs super::onBackPressed, so back completes only after confirmation; cancelling
            // keeps the activity and its recorded files. The message is formatted with
            // targetFolder.
            showAlertOkay(this,
                    String.format(getString(R.string.camera_warn_back), targetFolder),
                    "",
                    super::onBackPressed, true, null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hide the video switch button when a single file is recorded or the switch
     * has been disabled via the intent.
     *
     * @return if video switch should be shown
     */
    @Override
    public boolean showSwitchVideoButton() {
        // In single mode the mode is fixed by the file extension, so switching is not offered.
        return recordSingleFile.isEmpty() && showVideoSwitchButton;
    }

    /**
     * @return the current image count (recorded files plus offset) so the images can be named accordingly
     */
    @Override
    public int getImageCounter() {
        // single file mode, no counter needed
        if (!recordSingleFile.isEmpty()) {
            return 0;
        }

        if (recordedFiles == null) {
            return imageCounterOffset;
        }
        // With an offset of 4 this returns 4 before any capture and 6 after two captures.
        return imageCounterOffset + recordedFiles.size();
    }

    /**
     * return a new file name based on single file or based on counter.
     *
     * @return filename to store the photo
     * @see UtilPhoto#getNewPhotoFileName
     */
    @Override
    public String getNewPhotoFileName() {
        String newPic = "";
        if (recordSingleFile.isEmpty()) {
            // multiple files use a prefix to generate unique filename
            newPic = targetFolder + UtilPhoto.getNewPhotoFileName();
        } else {
            // for single file a predefined filename is used
            newPic = recordSingleFile;
        }
        // create the file in the filesystem
        UtilStorage.createNewFile(this, newPic);
        return newPic;
    }

    /**
     * return a new file name based on single file or based on counter depending on how the
     * activity has been opened
     *
     * @return filename to store the video
     */
    @Override
    public String getNewVideoFile() {
        String newVideo = "";
        if (recordSingleFile.isEmpty()) {
            // the target folder prefix is used for the generation of filename
            newVideo = targetFolder + UtilPhoto.getNewVideoFileName();
        } else {
            // for single file a predefined filename is used
            newVideo = recordSingleFile;
        }
        UtilStorage.createNewFile(this, newVideo);
        return newVideo;
    }

    /**
     * list the captured files.
     *
     * @param newFile the new file that has been captured.
     */
    @Override
    public void newMediaAdded(File newFile) {
        // Only files that exist are listed, so a capture that produced no file does not raise the
        // counter or appear in the result.
        if (newFile != null && newFile.exists()) {
            recordedFiles.add(newFile.getAbsolutePath());
        }
    }

    /**
     * when user clicks on the done button the activity ends, returning the recorded files if any.
     *
     * @param view
     * @see #newMediaAdded()
     */
    @Override
    public void clickedDone(View view) {
        super.clickedDone(view);

        // With nothing recorded no result is set, so the caller gets the default cancelled result.
        if (!recordedFiles.isEmpty()) {
            setResult(RESULT_OK, getResultIntent());
        }

        finish();
    }

    /**
     * Switches between photo and video mode.
     *
     * @param view
     */
    @Override
    public void clickedSwitchVideo(View view) {
        super.clickedSwitchVideo(view);
    }

    /**
     * Called after a capture, used to handle the new media.
     *
     * @param thumbnail small version of the capture
     */
    @Override
    protected void updateGalleryIcon(Bitmap thumbnail) {
        // The thumbnail is ignored. A capture only acts here in single mode, where it either
        // finishes or opens Submit.
        newMediaAdded();
    }

    /**
     * Sets up the save folder.
     */
    private void initAfterPermission() {
        // set the save folder
        if (targetFolder.isEmpty()) {
            // suggest the picture folder
            File dir = UtilStorage.getExternalPictureDirectory(this);
            if (dir != null) {
                // The trailing separator matches the KEY_TARGET_FOLDER convention, so file names
                // can be appended directly. If no directory is returned, targetFolder stays empty.
                targetFolder = dir.getAbsolutePath() + File.separator;
            }
        }
        // create the dir at least to be sure it is there
        if (!recordSingleFile.isEmpty()) {
            UtilStorage.createNewFile(this, targetFolder);
        }

        updateSaveFolder(targetFolder);
    }

    /**
     * In case a single file is defined, the manually set file is returned directly,
     * or the submit activity is opened if wanted.
     */
    private void newMediaAdded() {
        if (!recordSingleFile.isEmpty()) {
            // in case a submit is wanted, user can enter some more data about the file
            if (showSubmit) {
                // The answer arrives in onActivityResult under REQUEST_SUBMIT.
                Intent intent = new Intent(this, Submit.class);
                intent.putExtra(KEY_NEW_FILE, recordSingleFile);
                startActivityForResult(intent, REQUEST_SUBMIT);
            } else {
                // Without submit the activity returns right after the first capture.
                setResult(RESULT_OK, getResultIntent());
                finish();
            }
        }
    }

    /**
     * Result Intent that can be transferred to the resolving call
     *
     * @return
     */
    private Intent getResultIntent() {
        Intent resultIntent = new Intent();
        // create the result return
        // either single file
        if (!recordSingleFile.isEmpty()) {
            // Single mode always returns a one-element list with the predefined name, whatever
            // recordedFiles holds, so callers read KEY_RESULT_MEDIA as a list in both modes.
            ArrayList<String> singleFileList = new ArrayList<>();
            singleFileList.add(recordSingleFile);
            resultIntent.putExtra(KEY_RESULT_MEDIA, singleFileList);
        } else {
            // for multiple files a list is required
            resultIntent.putExtra(KEY_RESULT_MEDIA, recordedFiles);
        }

        return resultIntent;
    }

    /**
     * shows an alert with ok and optional cancel button
     *
     * @param context      the main context must be a activity Context
     * @param messageText  add a main text. displayed normally
     * @param info         optional title text
     * @param okEvent      action to perform on clicking ok button, can be null
     * @param showCancel   if a cancel button should be shown
     * @param cancelEvent  action performed when click on cancel, can be null
     * @return the created dialog
     */
    private static Dialog showAlertOkay(final Context context, String messageText, String info,
                                        final Callback okEvent, boolean showCancel,
                                        final Callback cancelEvent) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        int iconRes = R.mipmap.ic_launcher;
        alertDialogBuilder.setIcon(iconRes);
        alertDialogBuilder.setMessage(messageText);

        alertDialogBuilder.setPositiveButton(context.getString(R.string.ok),
                (dialog, id) -> {
                    if (okEvent != null) {
                        // call the on click event.
                        okEvent.call();
                    }
                });

        // Without a cancel button the dialog cannot be dismissed by back or an outside touch, so
        // OK is the only way out.
        alertDialogBuilder.setCancelable(showCancel);
        // if the dialog is cancelable the cancel button can be shown
        if (showCancel) {
            alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel),
                    (dialog, id) -> {
                        if (cancelEvent != null) {
                            cancelEvent.call();
                        }
                    });
        }
        // Only null skips the title; the empty string passed from onBackPressed still sets one.
        if (info != null) {
            // special title for the info
            alertDialogBuilder.setTitle(info);
        }
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // show the dialog
        alertDialog.show();
        return alertDialog;
    }
}
