/*
 * Wraps one native context record as an observable Java object. The package-private constructor
 * copies the record's ID, name, path, texts, timestamp and file list once, so these fields do not
 * follow later changes to the native object. Thumbnails and model files are served from a cache
 * directory under the context path and, when absent, fetched through the remote controller.
 * Results reach callers through Observer callbacks: on the calling thread for cache hits, and
 * through runOnUiThread after a fetch. activate, ignore and stop queue work on the rendering
 * thread, where the native context is looked up again by remote ID.
 */
package com.ixtanix.android.vdarsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixtanix.android.vdarsdk.jni.Context;
import com.ixtanix.android.vdarsdk.jni.ContextController;
import com.ixtanix.android.vdarsdk.jni.StringVectorIterator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public final class VDARContext extends Observable {
	private static final String TAG = "VDARContext";

	private String remoteID = null;
	private String name = null;
	private String contextPath = null;
	private String description = null;
	private String notifTitle = null;
	private String notifMessage = null;
	private Date lastModified = null;
	private ArrayList<String> contextFiles = new ArrayList<String>();

	/**
	 * Progress snapshot passed to getContextFile observers. A fresh instance reads as completed
	 * with progress 1.0, because status and progress start at COMPLETED and 1.0.
	 */
	public final class ContextObserverUpdateInfo {
		public final static int COMPLETED = 0;
		public final static int IN_PROGRESS = 1;
		private int status = 0;
		private float progress = 1.0f;
		private String error = null;
		/**
		 * Absolute path of the cached file once the fetch completes without error. It stays null
		 * while in progress or after a failed fetch.
		 */
		private String filename = null;

		public boolean isCompleted() {
			return (status == COMPLETED);
		}

		public String getDownloadedFilePath() {
			return filename;
		}

		public String getError() {
			return error;
		}

		public float getProgress() {
			return progress;
		}

		public int getStatus() {
			return status;
		}
	}

	VDARContext(Context context) {
		this.remoteID = context.getRemoteId();
		// lastUpdated is in seconds
		this.lastModified = new Date(context.getLastUpdated() * 1000L);
		// Empty IDs are stored as null, so equals, the thumbnail fetch and getRemoteID treat a
		// blank ID the same as a missing one.
		if (remoteID != null && remoteID.length() == 0)
			remoteID = null;
		this.name = context.getName();
		this.contextPath = context.getContextPath();

		this.description = context.getDesc();

		this.notifMessage = context.getNotifMessage();

		this.notifTitle = context.getNotifTitle();
		// File names are copied into a Java list here. getContextFile only accepts names present
		// in that list.
		StringVectorIterator it = context.getContextFiles().iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			contextFiles.add(obj.toString());
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Identity is the remote ID alone. A context whose ID is null equals nothing, itself
		// included.
		if (obj != null && obj instanceof VDARContext) {
			String id1 = this.remoteID;
			String id2 = ((VDARContext) obj).remoteID;
			return (id1 != null && id1.equals(id2));
		} else
			return false;
	}

	/**
	 * Returns the live list, so additions made through it widen what getContextFile accepts.
	 */
	public ArrayList<String> getContextFiles() {
		return contextFiles;
	}

	String getContextPath() {
		return contextPath;
	}

	public String getDescription() {
		return description;
	}

	public Bitmap getContextImageThumbnail() {
		Bitmap ret;

		// check if the file is already available locally
		new File(contextPath + "/cache").mkdirs();
		File imgThum = new File(contextPath + "/cache/image_thumbnail.jpg");

		// return the Bitmap right away
		ret = null;
		if (imgThum.exists()) {
			ret = BitmapFactory.decodeFile(imgThum.getAbsolutePath());
		} else {
			// Single-element arrays let the anonymous observer write the result and the done flag,
			// since captured locals must be final.
			final Object[] ret2 = new Object[1];
			final boolean[] done = { false };
			final Object lockObject = new Object();

			getContextImageThumbnailAsynchronously(new Observer() {
				@Override
				public void update(Observable observable, Object data) {
					ret2[0] = data;
					synchronized (lockObject) {
						done[0] = true;
						lockObject.notifyAll();
					}
				}
			});

			// Blocks until the observer sets done. The flag covers both an observer that already
			// ran synchronously and spurious wakeups, and it releases after a cache read, a null
			// for a missing ID, or the end of a remote fetch.
			synchronized (lockObject) {
				try {
					// the observer may already have been called synchronously
					while (!done[0]) {
						lockObject.wait();
					}
				} catch (InterruptedException e) {
				}
			}
			// Null when there is no remote ID or the fetch returned no bytes.
			ret = (Bitmap) ret2[0];
		}

		return ret;
	}

	public boolean isContextImageThumbnailDownloaded() {
		File imgThum = new File(contextPath + "/cache/image_thumbnail.jpg");
		return imgThum.exists();
	}

	/**
	 * Calls obs directly on the caller's thread for a cache hit or a missing remote ID. Otherwise
	 * obs is called from the UI thread after the thumbnail fetch completes.
	 */
	public void getContextImageThumbnailAsynchronously(final Observer obs) {
		new File(contextPath + "/cache").mkdirs();
		final File imgThum = new File(contextPath + "/cache/image_thumbnail.jpg");

		if (imgThum.exists()) {
			obs.update(this, BitmapFactory.decodeFile(imgThum.getAbsolutePath()));
		} else {
			if (remoteID != null) {
				VDARRemoteController.getInstance().fetchRemoteModelImageAsynchronously(remoteID,
						VDARRemoteController.VDARModelImageType.VDAR_IMAGE_THUMBNAIL, new Observer() {
							public void update(Observable observable, Object data) {
								VDARRemoteController.ObserverUpdateInfo oui = (VDARRemoteController.ObserverUpdateInfo) data;
								// In-progress updates are ignored; only the completed update
								// produces a callback.
								if (oui.isCompleted()) {
									// save the result to "imgThum" and return
									// the Bitmap

									final byte[] result = (byte[]) oui.getResult();

									// A failed fetch still calls obs, with null, so waiters such
									// as getContextImageThumbnail are released.
									if (result == null) {
										VDARSDKController.log(6, TAG, "Unable to fetch thumbnail for context " + remoteID + ": "
												+ oui.getError());
										VDARSDKController.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												obs.update(VDARContext.this, null);
											}
										});
									} else {
										FileOutputStream fos = null;

										try {
											fos = new FileOutputStream(imgThum);
											fos.write(result);
										} catch (FileNotFoundException e) {
										} catch (IOException e) {
											// A partial write is removed so a truncated file is
											// not later served as a cache hit. The bitmap below is
											// still decoded from the bytes in memory.
											imgThum.delete();
										} finally {
											if (fos != null) {
												try {
													fos.close();
												} catch (IOException e) {
												}
											}
										}

										final Bitmap bmp = BitmapFactory.decodeByteArray(result, 0, result.length);
										VDARSDKController.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												obs.update(VDARContext.this, bmp);
											}
										});
									}
								}
							}
						});
			} else {
				obs.update(this, null);
			}
		}
	}

	public Date getLastModifiedDate() {
		return lastModified;
	}

	public String getName() {
		return name;
	}

	public String getNotificationMessage() {
		return notifMessage;
	}

	public String getNotificationTitle() {
		return notifTitle;
	}

	public String getRemoteID() {
		return remoteID;
	}

	@Override
	public String toString() {
		String ret = super.toString();
		ret += "[" + getName() + " - " + getRemoteID() + "]";
		return ret;
	}

	/**
	 * Ask the VDAR SDK to display the content associated with the VDARContext
	 * instance.
	 */
	public void activate() {
		// Runs later on the rendering thread, where loadContext resolves the native context by
		// remote ID. A null result makes the request do nothing.
		VDARSDKController.getInstance().runInRenderingThread(new Runnable() {
			@Override
			public void run() {
				Context context = ContextController.getInstance().loadContext(remoteID);
				if (context != null) {
					context.activate();
				}
			}
		});
	}

	/**
	 * Ask the VDAR SDK to never display the content associated with the
	 * VDARContext instance for the current scene. This is equivalent to the
	 * user clicking on the close button for a given notification.
	 */
	public void ignore() {
		VDARSDKController.getInstance().runInRenderingThread(new Runnable() {
			@Override
			public void run() {
				// Unlike activate and stop, the context is loaded first and then looked up again
				// with getContext before ignore is called.
				ContextController.getInstance().loadContext(remoteID);
				Context context = ContextController.getInstance().getContext(remoteID);
				if (context != null) {
					context.ignore();
				}
			}
		});
	}

	public void stop() {
		VDARSDKController.getInstance().runInRenderingThread(new Runnable() {
			@Override
			public void run() {
				Context context = ContextController.getInstance().loadContext(remoteID);
				if (context != null) {
					context.stopContent();
				}
			}
		});
	}

	public String getImageHiResURL() {
		// Concatenates the server address and the remote ID. With a null ID, the query value is
		// the text null.
		return VDARRemoteController.getInstance().getRemoteAPIServer() + "?getImage=" + getRemoteID();
	}

	public String getImageThumbnailURL() {
		return VDARRemoteController.getInstance().getRemoteAPIServer() + "?getImageThumbnail=" + getRemoteID();
	}

	/**
	 * Returns false, with no callback, when filename is not in the context's file list, and true
	 * otherwise. A cached file completes at once on the caller's thread. A download posts progress
	 * and completion updates to the UI thread, all through the same obsInfo instance, so observers
	 * should read its values during the callback rather than keep it.
	 */
	public boolean getContextFile(String filename, final Observer obs) {
		if (!contextFiles.contains(filename)) {
			return false;
		}

		new File(contextPath + "/cache/modelfiles").mkdirs();
		final File imgFile = new File(contextPath + "/cache/modelfiles/" + filename);

		final ContextObserverUpdateInfo obsInfo = this.new ContextObserverUpdateInfo();
		if (imgFile.exists()) {
			if (obs != null) {
				obsInfo.status = ContextObserverUpdateInfo.COMPLETED;
				obsInfo.filename = imgFile.getAbsolutePath();
				obsInfo.progress = 1.0f;
				obs.update(this, obsInfo);
			}
		} else {
			obsInfo.status = ContextObserverUpdateInfo.IN_PROGRESS;
			VDARRemoteController.getInstance().fetchModelFileAsynchronously(remoteID, filename, imgFile, new Observer() {
				public void update(Observable observable, Object data) {
					final VDARRemoteController.ObserverUpdateInfo oui = (VDARRemoteController.ObserverUpdateInfo) data;

					// On completion, an error leaves filename null. Progress is not touched here,
					// so it keeps the last posted value or its initial 1.0.
					if (oui.isCompleted() && obs != null) {
						if (oui.getError() != null) {
							obsInfo.error = oui.getError();
							obsInfo.filename = null;
						} else {
							obsInfo.error = null;
							obsInfo.filename = imgFile.getAbsolutePath();
						}
						obsInfo.status = ContextObserverUpdateInfo.COMPLETED;
						VDARSDKController.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								obs.update(VDARContext.this, obsInfo);
							}
						});
					} else if (!oui.isCompleted() && obs != null) {
						VDARSDKController.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Progress is copied on the UI thread just before the callback,
								// taking the value from the fetch update that scheduled this run.
								obsInfo.progress = oui.getProgress();
								obs.update(VDARContext.this, obsInfo);
							}
						});
					}
				}
			});
		}
		return true;
	}

}
