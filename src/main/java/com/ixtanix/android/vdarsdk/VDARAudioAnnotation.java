/*
 * Plays an audio annotation's sound through a MediaPlayer, from a URL or from a file under a local
 * directory, and reports preparation and completion to a native annotation object. The constructor
 * only resolves the source. init creates the player and prepares it asynchronously. onPrepared
 * then restores a saved position, applies the volume and notifies the native side on the rendering
 * thread. stop releases the player, so playing again needs another init. clearJNIInstance stops
 * playback and drops the native link, so later callbacks skip it.
 */
package com.ixtanix.android.vdarsdk;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.ixtanix.android.vdarsdk.jni.VDARAudioAnnotationInternal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Class that represent and internal audio annotation.
 *
 */
public class VDARAudioAnnotation implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private static final String TAG = "VDARAudioAnnotation";

	private URL urlObj = null;

	private String filePath = null;

	private MediaPlayer mediaPlayer = null;

	private FileInputStream fileInputStream = null;

	/**
	 * Position in milliseconds saved by stop when restartOnPlay is false and the player was
	 * playing; -1 means start from the beginning.
	 */
	private int playedPosition = -1;

	/**
	 * Linear volumes from setVolume, kept so onPrepared can apply them to a newly created player.
	 */
	private float volumeLeft = 1;
	private float volumeRight = 1;

	/**
	 * Set to true by onPrepared; stop does not reset it.
	 */
	boolean prepared = false;

	private boolean restartOnPlay;

	VDARAudioAnnotationInternal jniAnnotation;

	public VDARAudioAnnotation(VDARAudioAnnotationInternal jniAnnotation, String urlOrFilename, String localFilesPath,
			boolean restartOnPlay, float volumeSetVal) {
		this.restartOnPlay = restartOnPlay;
		this.jniAnnotation = jniAnnotation;
		if (urlOrFilename.matches("\\w+://.+")) {
			try {
				urlObj = new URL(urlOrFilename);
			} catch (MalformedURLException e) {
				VDARSDKController.log(Log.ERROR, TAG, "Unable to create the URL for audio annotation: ");
				VDARSDKController.log(Log.ERROR, TAG, Log.getStackTraceString(e));
			}
		} else {
			File audioFile = new File(localFilesPath + "/" + urlOrFilename);
			if (audioFile.exists()) {
				filePath = localFilesPath + "/" + urlOrFilename;
			} else {
				VDARSDKController.log(Log.ERROR, TAG, "Unable to load file for audio annotation: "
						+ localFilesPath + "/" + urlOrFilename);
			}
		}
	}

	public void clearJNIInstance() {
		// Stops playback before clearing the link, so callbacks posted by onPrepared or
		// onCompletion that run later find jniAnnotation null and do nothing.
		synchronized (VDARAudioAnnotation.this) {
			stop();
			jniAnnotation = null;
		}
	}

	public boolean play() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}

		return true;
	}

	/**
	 * mediaPlayer.setVolume() only manages logarithomic volume change.
	 * This may introduce distortion in case of a linear volume change.
	 * Here we transform the linear volume to logarithmic.
	 */
	private void setLinearVolueToMediaplayer(MediaPlayer mediaPlayer, float volumeLeft, float volumeRight) {
		// Maps a linear volume v to (e^v - 1)/(e - 1): 0 gives 0, 1 gives 1, and 0.5 gives about
		// 0.38. The results are clamped to the range 0..1.
		final double logBase = Math.E;
		final double divisor = logBase - 1.0;
		double logVolumeLeft = (Math.exp(volumeLeft) - 1.0) / divisor;
		double logVolumeRight = (Math.exp(volumeRight) - 1.0) / divisor;

		mediaPlayer.setVolume((float) Math.min(1.0, Math.max(0.0, logVolumeLeft)),
			(float) Math.min(1.0, Math.max(0.0, logVolumeRight)));
	}
	public void setVolume(float left, float right) {
		volumeLeft = left;
		volumeRight = right;
		if (mediaPlayer != null) {
			setLinearVolueToMediaplayer(mediaPlayer, volumeLeft, volumeRight);
		}
	}

	public boolean init() {
		if (urlObj == null && filePath == null) {
			return false;
		}

		// An existing player is kept, so a repeated init call returns true without preparing
		// again.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			try {
				if (filePath != null) {
					// The stream stays open while the player reads its descriptor; stop or
					// releaseAfterFailedInit closes it.
					fileInputStream = new FileInputStream(filePath);
					mediaPlayer.setDataSource(fileInputStream.getFD());
				} else {
					mediaPlayer.setDataSource(urlObj.toString());
				}
			} catch (IllegalArgumentException e) {
				releaseAfterFailedInit();
				VDARSDKController.log(Log.ERROR, TAG, "Unable to access audio file for audio annotation:");
				VDARSDKController.log(Log.ERROR, TAG, Log.getStackTraceString(e));
				return false;
			} catch (IllegalStateException e) {
				releaseAfterFailedInit();
				VDARSDKController.log(Log.ERROR, TAG, "Unable to access audio file for audio annotation:");
				VDARSDKController.log(Log.ERROR, TAG, Log.getStackTraceString(e));
				return false;
			} catch (IOException e) {
				releaseAfterFailedInit();
				VDARSDKController.log(Log.ERROR, TAG, "Unable to access audio file for audio annotation:");
				VDARSDKController.log(Log.ERROR, TAG, Log.getStackTraceString(e));
				return false;
			}

			// Listeners are set before prepareAsync so that the prepared callback cannot be
			// missed.
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);

			mediaPlayer.prepareAsync(); // prepare async to not block main thread

		}


		return true;
	}

	private void releaseAfterFailedInit() {
		mediaPlayer.release();
		mediaPlayer = null;
		if (fileInputStream != null) {
			try {
				fileInputStream.close();
			} catch (IOException e) {
			}
			fileInputStream = null;
		}
	}

	public boolean pause() {
		if (mediaPlayer == null) {
			return false;
		}

		mediaPlayer.pause();

		return true;

	}

	public boolean stop() {
		// The position is saved only when resuming is wanted; stopping a paused or finished player
		// resets it to -1.
		if (!restartOnPlay && mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				playedPosition = mediaPlayer.getCurrentPosition();
			} else {
				playedPosition = -1;
			}
		}

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (fileInputStream != null) {
			try {
				fileInputStream.close();
				fileInputStream = null;
			} catch (Exception e) {

			}

		}

		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// notify the native annotation on the rendering thread
		VDARSDKController.getInstance().runInRenderingThread(new Runnable() {
			public void run() {
				if (jniAnnotation != null) {
					jniAnnotation.stop();
				}
			}
		});
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Seeks only to a positive saved position, which exists only after stop interrupted
		// playback.
		if (!restartOnPlay && playedPosition > 0) {
			mp.seekTo(playedPosition);
		}
		setLinearVolueToMediaplayer(mp, volumeLeft, volumeRight);
		prepared = true;

		// notify the native annotation on the rendering thread
		VDARSDKController.getInstance().runInRenderingThread(new Runnable() {
			public void run() {
				if (jniAnnotation != null) {
					jniAnnotation.prepared();
				}
			}
		});
	}

	public float getVolumeLeft() {
		return volumeLeft;
	}

	public float getVolumeRight() {
		return volumeRight;
	}

}
