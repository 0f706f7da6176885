// Stand-in for the AR SDK's beacon notification popup (outside code, missing from the sources).
package com.ixtanix.android.vdarsdk.beacon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixtanix.android.vdarsdk.NotificationHelper;
import com.ixtanix.android.vdarsdk.Translator;

public class BeaconNotificationPopup {
  private final AlertDialog dialog;

  public BeaconNotificationPopup(Context context, final BeaconNotification notification) {
    dialog = new AlertDialog.Builder(context)
        .setTitle(notification.getTitle())
        .setMessage(notification.getMessage())
        .setPositiveButton(Translator.translate("Open"), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface d, int which) {
            NotificationHelper.activateContext(notification.getContextId());
          }
        })
        .setNegativeButton(Translator.translate("Close"), null)
        .create();
  }

  public void show() {
    dialog.show();
  }
}
