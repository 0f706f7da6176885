// Stands in for the camera app's MainActivity (the base of OpenCamera): a plain device whose shutter writes a placeholder photo or video.
package com.dorvario.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends Activity {

    private static final String LOG_TAG = "MainActivity";

    /** The start of an MP4 file (an ftyp box), written as the placeholder video. */
    private static final byte[] PLACEHOLDER_MP4 = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};

    /** The camera settings the activity is opened with. */
    public static class ApplicationInterface {
        private String colorEffectPref = "none";
        private String whiteBalancePref = "auto";
        private boolean videoPref = false;
        private long videoMaxDurationPref = 0;

        public void setColorEffectPref(String colorEffect) { colorEffectPref = colorEffect; }

        public String getColorEffectPref() { return colorEffectPref; }

        public void setWhiteBalancePref(String whiteBalance) { whiteBalancePref = whiteBalance; }

        public String getWhiteBalancePref() { return whiteBalancePref; }

        public void setVideoPref(boolean video) { videoPref = video; }

        public boolean isVideoPref() { return videoPref; }

        /** The longest video, in seconds. */
        public void setVideoMaxDurationPref(long seconds) { videoMaxDurationPref = seconds; }

        public long getVideoMaxDurationPref() { return videoMaxDurationPref; }
    }

    private final ApplicationInterface applicationInterface = new ApplicationInterface();
    private String saveFolder = "";
    private Button shutterButton;
    private Button switchVideoButton;

    public ApplicationInterface getApplicationInterface() {
        return applicationInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No camera here: a black preview with the switch, shutter and done buttons below it.
        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        switchVideoButton = new Button(this);
        switchVideoButton.setOnClickListener(this::clickedSwitchVideo);
        shutterButton = new Button(this);
        shutterButton.setOnClickListener(this::clickedTakePhoto);
        Button doneButton = new Button(this);
        doneButton.setText(android.R.string.ok);
        doneButton.setOnClickListener(this::clickedDone);
        buttons.addView(switchVideoButton);
        buttons.addView(shutterButton);
        buttons.addView(doneButton);
        FrameLayout preview = new FrameLayout(this);
        preview.setBackgroundColor(Color.BLACK);
        preview.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        switchVideoButton.setVisibility(showSwitchVideoButton() ? View.VISIBLE : View.GONE);
        updateButtons();
        updateGalleryIcon();
    }

    private void updateButtons() {
        boolean video = applicationInterface.isVideoPref();
        shutterButton.setText(video ? "Record video" : "Take photo");
        switchVideoButton.setText(video ? "Photo" : "Video");
    }

    /** The folder that file names without a folder are saved to. */
    public void updateSaveFolder(String folder) {
        saveFolder = folder;
    }

    /** Shows the newest media; this device has no gallery button. */
    public void updateGalleryIcon() {
    }

    /** Called with the thumbnail of each new capture. */
    protected void updateGalleryIcon(Bitmap thumbnail) {
    }

    public boolean showSwitchVideoButton() {
        return true;
    }

    /** The number of images taken so far, for naming them. */
    public int getImageCounter() {
        return 0;
    }

    public String getNewPhotoFileName() {
        return new File(saveFolder, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    public String getNewVideoFile() {
        return new File(saveFolder, "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /** Called with each file the shutter has written. */
    public void newMediaAdded(File newFile) {
    }

    public void clickedDone(View view) {
    }

    public void clickedSwitchVideo(View view) {
        applicationInterface.setVideoPref(!applicationInterface.isVideoPref());
        updateButtons();
    }

    /**
     * The shutter: writes a plain grey placeholder photo (or a placeholder video file) to the file the app names,
     * then reports it through newMediaAdded and updateGalleryIcon as a capture would.
     */
    public void clickedTakePhoto(View view) {
        boolean video = applicationInterface.isVideoPref();
        String name = video ? getNewVideoFile() : getNewPhotoFileName();
        File file = new File(name);
        if (!file.isAbsolute()) {
            file = new File(saveFolder, name);
        }
        Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.GRAY);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (video) {
                out.write(PLACEHOLDER_MP4);
            } else {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Could not save " + file, e);
            return;
        }
        newMediaAdded(file);
        updateGalleryIcon(thumbnail);
    }
}
