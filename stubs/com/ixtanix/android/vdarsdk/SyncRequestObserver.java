// Stand-in for the AR SDK's observer of a sync request (outside code, missing from the sources): fetches the
// contexts the server lists, then ends the sync and lets the paused sensors start again.
package com.ixtanix.android.vdarsdk;

import com.ixtanix.android.vdarsdk.jni.AbstractSensorController;
import com.ixtanix.android.vdarsdk.jni.StringBoolUnorderedMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * On a completed download whose JSON status is 4, asks the controller to fetch each listed
 * context, then calls finish; bad JSON, another status, an error or a cancel also reach finish,
 * which stores any error in syncObsInfo when set, restarts each non-null sensor and sets the task
 * to 100.
 */
class SyncRequestObserver implements Observer {
    private static final int ANSWER_OK = 4;

    final VDARRemoteController controller;
    final long startSyncTime;
    private final AbstractSensorController[] sensors;
    private final int taskID;
    final ArrayList<String> errors = new ArrayList<>();
    final StringBoolUnorderedMap downloadedModels = new StringBoolUnorderedMap();
    final StringBoolUnorderedMap loadedModels = new StringBoolUnorderedMap();

    SyncRequestObserver(VDARRemoteController controller, Long startSyncTime, AbstractSensorController proximityController,
                        AbstractSensorController vidibeaconController, AbstractSensorController visionController, int taskID) {
        this.controller = controller;
        this.startSyncTime = startSyncTime;
        this.sensors = new AbstractSensorController[] { proximityController, vidibeaconController, visionController };
        this.taskID = taskID;
    }

    @Override
    public void update(Observable o, Object arg) {
        VDARDownload dl = (VDARDownload) o;
        if (dl.getStatus() == VDARDownload.COMPLETE) {
            try {
                JSONObject answer = new JSONObject(dl.getContentAsString());
                if (answer.getInt("status") != ANSWER_OK) {
                    finish(answer.optString("error", "Server error"));
                    return;
                }
                JSONObject data = answer.getJSONObject("data");
                JSONArray contexts = data.getJSONArray("contexts");
                JSONObject modelFolder = data.optJSONObject("modelFolder");
                JSONObject folderList = data.optJSONObject("folderList");
                for (int i = 0; i < contexts.length(); i++) {
                    String remoteID = contexts.getString(i);
                    controller.fetchRemoteModelAsynchronously(remoteID, new SyncProgressObserver(this, errors,
                            downloadedModels, loadedModels, modelFolder, remoteID, folderList), true);
                }
                finish(null);
            } catch (JSONException | NullPointerException e) {
                finish("Server bad answer");
            }
        } else if (dl.getStatus() == VDARDownload.ERROR || dl.getStatus() == VDARDownload.CANCELLED) {
            finish(Translator.translate("Error while synchronizing contents:") + " " + dl.getErrorMessage());
        }
    }

    private void finish(String error) {
        if (error != null && controller.syncObsInfo != null) {
            controller.syncObsInfo.error = error;
        }
        for (AbstractSensorController sensor : sensors) {
            if (sensor != null) {
                sensor.setBlockStarting(false);
                sensor.startProcessing();
            }
        }
        controller.taskPRC.put(taskID, 100);
        controller.updateProgress();
    }
}
