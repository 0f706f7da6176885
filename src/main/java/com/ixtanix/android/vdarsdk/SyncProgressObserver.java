package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.jni.StringBoolUnorderedMap;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-context observer used during a sync. It records each fetched context or its error in the
 * shared collections, updates the folder name shown to progress listeners, and enables recognition
 * once the sync has run for 30 seconds.
 */
class SyncProgressObserver implements Observer {

    final private SyncRequestObserver $outer;
    final private ArrayList errors;
    final private StringBoolUnorderedMap downloadedModels;
    final private StringBoolUnorderedMap loadedModels;
    final private JSONObject arrayModelFolder;
    final private String remoteID;
    final private JSONObject arrayFolderList;



    SyncProgressObserver(final SyncRequestObserver $outer, ArrayList  errors,
                                 StringBoolUnorderedMap downloadedModels,
                                 StringBoolUnorderedMap loadedModels,
                                 JSONObject arrayModelFolder, String remoteID,
                                 JSONObject arrayFolderList) {
        this.$outer = $outer;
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
        if (info.getStatus() ==
                VDARRemoteController.ObserverUpdateInfo.COMPLETED) {
            // No fetched context means the fetch failed; its error message, which may be null, is
            // collected.
            if (info.fetchedContexts.size()==0) {
                errors.add(info.error);
            } else {
                String cid = info.fetchedContexts.get(0);
                if(cid!=null) {
                    downloadedModels.set(cid, true);
                    loadedModels.set(cid, true);
                }

            }

            // Elapsed sync time in seconds; for example, 45000 ms gives 45.0.
            float timeReport = (float) ((System.currentTimeMillis() - $outer.startSyncTime) / 1000.0);

            if (arrayModelFolder != null) {
                try {
                    // JSONObject.get throws for a missing key, so a context with no folder entry
                    // lands in the catch below and reports "".
                    if (arrayModelFolder.get(this.remoteID) != null) {
                        Object indexFolderObj = arrayModelFolder.get(this.remoteID);
                        if(indexFolderObj!=null) {
                            // The folder index stored for the context is used as a string key into
                            // arrayFolderList.
                            JSONObject JO2 = (JSONObject) arrayFolderList.
                                                            get(indexFolderObj.toString());
                            $outer.controller.currentFolder=JO2.get("folderName").toString();
                        } else {
                            $outer.controller.currentFolder="";
                        }
                    } else {
                        $outer.controller.currentFolder="";
                    }
                } catch (JSONException e) {
                    $outer.controller.currentFolder="";
                }
            } else {
                // Report a default folder
                $outer.controller.currentFolder="";
            }


            // Only the first completion after 30 seconds does this, because recognitionEnabled is
            // true afterwards. Progress is pushed again so listeners see the new flag.
            if (timeReport >= 30 && !$outer.controller.recognitionEnabled) {
                VDARSDKController.getInstance().save();
                $outer.controller.recognitionEnabled=true;
                $outer.controller.updateProgress();
            }
        }
    }
}
