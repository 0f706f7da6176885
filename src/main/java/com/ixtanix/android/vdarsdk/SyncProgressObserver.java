/*
 * Handles the completion of a single context fetch made during a remote sync. It records the
 * fetched ID, or the fetch error, into collections shared with the caller. It then finds the
 * folder name for its remote ID through two JSON tables and writes that name into the controller
 * reached through the sync request observer. Once the sync has run for 30 seconds, it turns
 * recognition on a single time and pushes a progress update.
 */
package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.jni.StringBoolUnorderedMap;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

class SyncProgressObserver implements Observer {

    final private SyncRequestObserver syncRequestObserver;
    /**
     * The error list and both maps belong to the caller and are appended to in place, so the
     * caller sees every result recorded here.
     */
    final private ArrayList errors;
    final private StringBoolUnorderedMap downloadedModels;
    final private StringBoolUnorderedMap loadedModels;
    /**
     * arrayModelFolder maps a remote ID to a folder index, and arrayFolderList maps that index,
     * used as a string key, to an entry that holds folderName.
     */
    final private JSONObject arrayModelFolder;
    final private String remoteID;
    final private JSONObject arrayFolderList;



    SyncProgressObserver(final SyncRequestObserver syncRequestObserver, ArrayList  errors,
                                 StringBoolUnorderedMap downloadedModels,
                                 StringBoolUnorderedMap loadedModels,
                                 JSONObject arrayModelFolder, String remoteID,
                                 JSONObject arrayFolderList) {
        this.syncRequestObserver = syncRequestObserver;
        this.errors = errors;
        this.downloadedModels = downloadedModels;
        this.loadedModels = loadedModels;
        this.arrayModelFolder = arrayModelFolder;
        this.remoteID = remoteID;
        this.arrayFolderList = arrayFolderList;
    }

    @Override
    public void update(Observable o, Object arg) {
        VDARRemoteController.ObserverUpdateInfo info =
                (VDARRemoteController.ObserverUpdateInfo) arg;
        // In-progress updates are ignored; only a completed fetch records a result and may enable
        // recognition.
        if (info.getStatus() ==
                VDARRemoteController.ObserverUpdateInfo.COMPLETED) {
            // An empty fetched list is treated as a failed fetch, so its error message (which may
            // be null) is collected instead.
            if (info.fetchedContexts.size()==0) {
                errors.add(info.error);
            } else {
                // Only the first fetched ID is recorded, and it is marked both downloaded and
                // loaded.
                String cid = info.fetchedContexts.get(0);
                if(cid!=null) {
                    downloadedModels.set(cid, true);
                    loadedModels.set(cid, true);
                }

            }

            // Elapsed sync time in seconds; for example, 31500 ms since startSyncTime gives 31.5.
            float timeReport = (float) ((System.currentTimeMillis() - syncRequestObserver.startSyncTime) / 1000.0);

            if (arrayModelFolder != null) {
                try {
                    // org.json's get throws JSONException for a missing key rather than returning
                    // null, so an unknown remote ID or folder index ends in the catch below, which
                    // also falls back to an empty folder name.
                    if (arrayModelFolder.get(this.remoteID) != null) {
                        Object indexFolderObj = arrayModelFolder.get(this.remoteID);
                        if(indexFolderObj!=null) {
                            JSONObject folderEntry = (JSONObject) arrayFolderList.
                                                            get(indexFolderObj.toString());
                            // The index is turned into a string key, so an index of 3 looks up "3"
                            // in arrayFolderList and reads that entry's folderName.
                            syncRequestObserver.controller.currentFolder=folderEntry.get("folderName").toString();
                        } else {
                            syncRequestObserver.controller.currentFolder="";
                        }
                    } else {
                        syncRequestObserver.controller.currentFolder="";
                    }
                } catch (JSONException e) {
                    syncRequestObserver.controller.currentFolder="";
                }
            } else {
                // Report a default folder
                syncRequestObserver.controller.currentFolder="";
            }


            // Once the flag is set here, later completions skip this block. With the 31.5 s
            // example, 31.5 >= 30 saves the SDK state, sets the flag and broadcasts progress with
            // recognition on.
            if (timeReport >= 30 && !syncRequestObserver.controller.recognitionEnabled) {
                VDARSDKController.getInstance().save();
                syncRequestObserver.controller.recognitionEnabled=true;
                syncRequestObserver.controller.updateProgress();
            }
        }
    }
}
