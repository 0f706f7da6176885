package com.ixtanix.android.vdarsdk.arcore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.ar.core.Anchor;
import com.google.ar.core.AugmentedImage;
import com.google.ar.core.AugmentedImageDatabase;
import com.google.ar.core.Camera;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.Trackable;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.NotYetAvailableException;
import com.ixtanix.android.vdarsdk.R;
import com.ixtanix.android.vdarsdk.arcore.helpers.ImageHelper;
import com.ixtanix.android.vdarsdk.arcore.helpers.MatrixHelper;
import com.ixtanix.android.vdarsdk.arcore.helpers.UnsupportedImageFormatException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class IxtanixArViewerActivity extends IxtanixBaseArViewerActivity implements IxtanixArJavascriptInterface.Listener {

    private static final String TAG = IxtanixArViewerActivity.class.getCanonicalName();

    private static final String INTENT_EXTRA_KEY_URL = "url";
    private static final String INTENT_EXTRA_KEY_PATH = "modelpath";

    /**
     * The clipping far distance
     */
    private static final float FAR_CLIP_PLANE = 200;

    /**
     * The clipping near distance
     */
    private static final float NEAR_CLIP_PLANE = .02f;

    /**
     * The webview to display the model in AR
     */
    private IxtanixArWebView webView;

    /**
     * The url of the model to load in the webview
     */
    private String webViewUrl;

    /**
     * The folder where the model is extracted. Null if no model.
     */
    private String modelPath;

    private final float previousProjectionMatrix[] = MatrixHelper.getIdentityMatrix4x4();
    private final float projectionMatrix[] = MatrixHelper.getIdentityMatrix4x4();
    private final float placementMatrix[] = new float[16];
    private final float anchorMatrix[] = new float[16];
    private final float previousAnchorMatrix[] = new float[16];

    private Anchor placementAnchor = null;

    private Anchor anchor = null;


    /**
     * Whether the page has finished loading, and we can send messages to it.
     */
    private boolean pageLoaded = false;

    /**
     * Whether the model must be placed as soon as possible.
     */
    private boolean mustBePlaced = false;

    /**
     * Whether the model has been placed once.
     */
    private boolean hasBeenPlaced = false;

    /**
     * The type of placement for the model
     */
    private IxtanixArPlacementType placementType = IxtanixArPlacementType.PLANE;

    /**
     * The anchor id for the placement
     */
    private String anchorId = null;

    private IxtanixArJavascriptInterface javascriptInterface;

    /**
     * We create an URI to load the model in AR and an optional model path.
     */
    public static Intent createViewIntent(final Context context, String url, String modelPath) {
        Intent i = new Intent(context, IxtanixArViewerActivity.class);
        i.putExtra(INTENT_EXTRA_KEY_URL,url);
        i.putExtra(INTENT_EXTRA_KEY_PATH,modelPath);
        return i;
    }


    // Override the method onCreate to create the webview
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Retrieve view and create webView
        RelativeLayout frameLayout = findViewById(R.id.rootRelativeLayout);
        webView = new IxtanixArWebView(this);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        javascriptInterface = new IxtanixArJavascriptInterface(this);
        webView.addJavascriptInterface(javascriptInterface, "IxtanixARBridge");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
            }
        });

        // Load url
        String url = getIntent().getStringExtra(INTENT_EXTRA_KEY_URL);
        if (url != null) {
            webViewUrl = url;
            modelPath = getIntent().getStringExtra(INTENT_EXTRA_KEY_PATH);
            webView.loadUrl(url, modelPath);
        }

        frameLayout.addView(webView);
    }

    @Override
    public void onFrameUpdate(Frame frame) {
        super.onFrameUpdate(frame);

        if (pageLoaded) {
            frame.getCamera().getProjectionMatrix(projectionMatrix, 0, NEAR_CLIP_PLANE, FAR_CLIP_PLANE);

            // Only sends projection matrix when it has changed
            if (!Arrays.equals(projectionMatrix, previousProjectionMatrix)) {
                webView.sendProjectionMatrix(projectionMatrix);
                System.arraycopy(projectionMatrix, 0, previousProjectionMatrix, 0, projectionMatrix.length);
            }
            Camera camera = frame.getCamera();
            camera.getDisplayOrientedPose().toMatrix(javascriptInterface.getNativeViewMatrix(), 0);

            if (mustBePlaced) {
                handlePlacement(frame, camera);
            }
        }

        if (mustCapture) {
            try {
                Image image = frame.acquireCameraImage();
                mustCapture = false;
                sendImageCaptureToWebView(image);
            } catch (NotYetAvailableException e) {
                Log.e(TAG, "Error when capturing image from AR frame", e);
            }
        }
    }

    private void handlePlacement(Frame frame, Camera camera) {
        Session localSession = getSession();
        if (localSession == null) {
            return;
        }

        // If model must be placed continuously
        if (placementType == IxtanixArPlacementType.PLANE_CONTINUOUS) {
            // hitTest must be conducted in the screen center.
            List<HitResult> hits = frame.hitTest(getSurfaceView().getWidth() / 2f, getSurfaceView().getHeight() / 2f);

            for (HitResult hit : hits) {
                // Check if any plane was hit, and if it was hit inside the plane polygon
                Trackable trackable = hit.getTrackable();

                if (trackable instanceof Plane &&
                        ((Plane) trackable).isPoseInPolygon(hit.getHitPose()) &&
                        calculateDistanceToPlane(hit.getHitPose(), camera.getPose())
                                > 0) {

                    // Cache the placement pose in placement matrix and send it
                    if (placementAnchor != null && placementAnchor != anchor) {
                        placementAnchor.detach();
                    }
                    placementAnchor = hit.createAnchor();
                    placementAnchor.getPose().toMatrix(placementMatrix, 0);

                    webView.sendPlacementMatrix(IxtanixArPlacementQuality.GOOD, placementMatrix);

                    // No need to check for others hits
                    return;
                }
            }
             webView.sendPlacementMatrix(IxtanixArPlacementQuality.NONE, null);
        } else if(placementType == IxtanixArPlacementType.PLANE) {
            // Plane mode only requires to hit test once, and only if there isn't an anchor already or else, update projection matrices
            if (localSession != null && !hasBeenPlaced) {
                for (HitResult hit : frame.hitTest(getSurfaceView().getWidth() / 2f, getSurfaceView().getHeight() / 2f)) {

                    // Check if any plane was hit, and if it was hit inside the plane polygon
                    Trackable trackable = hit.getTrackable();
                    if (trackable instanceof Plane && ((Plane) trackable).isPoseInPolygon(hit.getHitPose())
                            && calculateDistanceToPlane(hit.getHitPose(), camera.getPose()) > 0) {
                        // Cache the placement pose in anchor matrix and create anchor
                        anchor = hit.createAnchor();
                        anchor.getPose().toMatrix(anchorMatrix, 0);
                        //update the javascript interface public matrix
                        System.arraycopy(anchorMatrix, 0, javascriptInterface.getNativeAnchorMatrix(), 0, anchorMatrix.length);

                        webView.sendAnchorMatrix(anchorMatrix);

                        hasBeenPlaced = true;

                        webView.sendAnchorPlaced(anchorId);

                        // No need to check for others hits
                        return;
                    }
                }
            } else {
                // We know the hit result, recalculate camera matrix
                anchor.getPose().toMatrix(anchorMatrix, 0);
                if (!Arrays.equals(anchorMatrix, previousAnchorMatrix)) {
                    System.arraycopy(anchorMatrix, 0, previousAnchorMatrix, 0, anchorMatrix.length);
                    webView.sendAnchorMatrix(anchorMatrix);
                    // We also update the public 3D anchor matrix pose in tracking to make it accessible to the library developer
                    System.arraycopy(anchorMatrix, 0, javascriptInterface.getNativeAnchorMatrix(), 0, anchorMatrix.length);
                }
            }
        }
        else if(placementType == IxtanixArPlacementType.IMAGE)
        {
            Collection<AugmentedImage> updatedAugmentedImages =
                    frame.getUpdatedTrackables(AugmentedImage.class);
            for (AugmentedImage augmentedImage : updatedAugmentedImages) {
                if (augmentedImage.getTrackingState() == TrackingState.TRACKING) {
                    if (localSession != null && !hasBeenPlaced) {
                        anchor = augmentedImage.createAnchor(augmentedImage.getCenterPose());

                        // Cache the placement pose in anchor matrix
                        anchor.getPose().toMatrix(anchorMatrix, 0);
                        //update the javascript interface public matrix
                        System.arraycopy(anchorMatrix, 0, javascriptInterface.getNativeAnchorMatrix(), 0, anchorMatrix.length);

                        webView.sendAnchorMatrix(anchorMatrix);

                        hasBeenPlaced = true;

                        webView.sendAnchorPlaced(anchorId);

                        continue;
                    } else {
                        // We know the hit result, recalculate camera matrix
                        anchor.getPose().toMatrix(anchorMatrix, 0);
                        if (!Arrays.equals(anchorMatrix, previousAnchorMatrix)) {
                            System.arraycopy(anchorMatrix, 0, previousAnchorMatrix, 0, anchorMatrix.length);
                            webView.sendAnchorMatrix(anchorMatrix);
                            // We also update the public 3D anchor matrix pose in tracking to make it accessible to the library developer
                            System.arraycopy(anchorMatrix, 0, javascriptInterface.getNativeAnchorMatrix(), 0, anchorMatrix.length);
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onValidatePlacement() {
        if (placementAnchor == null) {
            return;
        }
        anchor = placementAnchor;

        System.arraycopy(placementMatrix, 0, anchorMatrix, 0,
                placementMatrix.length);
        webView.sendAnchorMatrix(placementMatrix);
        webView.sendAnchorPlaced("plane");
        hasBeenPlaced = true;

        placementType = IxtanixArPlacementType.PLANE;
    }

    private void sendImageCaptureToWebView(Image image) {
        int displayRotation = this.getWindowManager().getDefaultDisplay().getRotation();

        int rotation = Surface.ROTATION_0;
        double ratio;

        switch (displayRotation) {
            case Surface.ROTATION_0:
                rotation = 90;
                ratio = (double) getSurfaceView().getHeight() / getSurfaceView().getWidth();
                break;
            case Surface.ROTATION_90:
                rotation = 0;
                ratio = (double) getSurfaceView().getWidth() / getSurfaceView().getHeight();
                break;
            case Surface.ROTATION_180:
                rotation = -90;
                ratio = (double) getSurfaceView().getHeight() / getSurfaceView().getWidth();
                break;
            case Surface.ROTATION_270:
                rotation = 180;
                ratio = (double) getSurfaceView().getWidth() / getSurfaceView().getHeight();
                break;

            default:
                ratio = (double) getSurfaceView().getWidth() / getSurfaceView().getHeight();
                Log.w(TAG, "Unexpected display rotation: " + displayRotation);
        }
        try {
            byte[] jpg = ImageHelper.imageYuv420888toJpeg(image, rotation, ratio);
            image.close();
            String base64 = Base64.encodeToString(jpg, Base64.NO_WRAP);
            webView.sendScreenCapture(base64);
        } catch (UnsupportedImageFormatException e) {
            Log.e(TAG, "Cannot convert captured image to JPG", e);
        }

    }

    /***
     * Returns the signed distance from the camera pose to the plane defined by the given plane pose.
     *
     * @param planePose the pose of the plane
     * @param cameraPose the pose of the camera
     * @return the distance along the plane's normal, positive when the camera is in front of the plane
     */
    public static float calculateDistanceToPlane(Pose planePose, Pose cameraPose) {
        float[] normal = new float[3];
        float cameraX = cameraPose.tx();
        float cameraY = cameraPose.ty();
        float cameraZ = cameraPose.tz();
        // Get transformed Y axis of plane's coordinate system.
        planePose.getTransformedAxis(1, 1.0f, normal, 0);
        // Compute dot product of plane's normal with vector from plane center to camera.
        return (cameraX - planePose.tx()) * normal[0]
                + (cameraY - planePose.ty()) * normal[1]
                + (cameraZ - planePose.tz()) * normal[2];
    }

    @Override
    public void onRequestAutomaticPlanePlacement(String anchorId) {
        placementType = IxtanixArPlacementType.PLANE;
        mustBePlaced = true;
        this.anchorId = anchorId;
    }

    @Override
    public void onRequestContinuousPlanePlacement() {
        placementType = IxtanixArPlacementType.PLANE_CONTINUOUS;
        mustBePlaced = true;
    }

    @Override
    public void onRequestAutomaticImagePlacement(String anchorType,  String imageUrl, Float widthInM) {
        Log.i("ARImageTracking", "onRequestAutomaticImagePlacement " +widthInM);
        initializeImagePlacement(anchorType);

        addImageToSessionConfig(anchorType, imageUrl, widthInM);
    }

    private void initializeImagePlacement(String anchorType) {
        placementType = IxtanixArPlacementType.IMAGE;
        mustBePlaced = true;
        hasBeenPlaced = false;
        this.anchorId = anchorType;
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    private void addImageToSessionConfig(final String anchorType, final String imageUrl, final Float widthInM) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap;
                    if (imageUrl.startsWith("http:") || imageUrl.startsWith("https:")) {
                        bitmap = downloadImage(imageUrl);
                    } else {
                        if (webViewUrl.startsWith("http:") || webViewUrl.startsWith("https:")) {
                            String prefixUrl = webViewUrl.substring(0, webViewUrl.lastIndexOf("/") + 1);
                            bitmap = downloadImage(prefixUrl + imageUrl);
                        } else {
                            // Model was loaded locally by the app, try to load image locally too.
                            bitmap = BitmapFactory.decodeFile(new File(modelPath, imageUrl).getAbsolutePath());
                        }
                    }
                    if (bitmap == null) {
                        String message = "Failed to get image Bitmap from url " + imageUrl;
                        Log.e("ARImageTracking", message);
                        webView.sendImageTrackingError(message);
                        return;
                    }

                    Session localSession = getSession();
                    final AugmentedImageDatabase db = new AugmentedImageDatabase(localSession);
                    if (widthInM == null || Float.isNaN(widthInM)) {
                        db.addImage(anchorType, bitmap);
                    } else {
                        db.addImage(anchorType, bitmap, widthInM);
                    }
                    Config config = localSession.getConfig();
                    config.setAugmentedImageDatabase(db);
                    localSession.configure(config);
                    Log.i("ARImageTracking", "Image database successfully set");
                } catch (IOException e) {
                    Log.e("ARImageTracking", "Failed to read bitmap from url " + imageUrl, e);
                    webView.sendImageTrackingError(e.getMessage());
                } catch (RuntimeException e) {
                    Log.e("ARImageTracking", "Failed to set image database for url " + imageUrl, e);
                    webView.sendImageTrackingError(e.getMessage());
                }
            }
        });
        thread.start();
    }

    private Bitmap downloadImage(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void closeBrowser() {
        finish();
    }

    @Override
    public void stopAR() {
        pauseArSession();
    }

    private boolean mustCapture = false;

    @Override
    public void onRequestScreenCapture() {
        mustCapture = true;
    }

}
