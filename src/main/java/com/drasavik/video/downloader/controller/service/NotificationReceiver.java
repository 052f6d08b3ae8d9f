/*
 * Handles the cancel action from a download notification. It finds the running download in
 * MainActivity.listAsync whose id matches the broadcast's id, cancels its task with interruption
 * and removes it from the list. It then deletes the partial file and clears the notification. If
 * no entry matches, nothing happens.
 */
package com.drasavik.video.downloader.controller.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drasavik.video.downloader.controller.util.FileUtils;
import com.drasavik.video.downloader.view.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager managerCompleted = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = intent.getExtras().getInt("id");
        String pathVideo = intent.getExtras().getString("pathVideo");

        for (int i = 0; i < MainActivity.listAsync.size(); i++) {
            if (MainActivity.listAsync.get(i).getId() == id) {
                MainActivity.listAsync.get(i).getAsync().cancel(true);
                // Returning right after the removal keeps the index loop from skipping or
                // overrunning entries.
                MainActivity.listAsync.remove(i);
                FileUtils.deleteFile(pathVideo);
                managerCompleted.cancel(id);
                return;
            }
        }


    }
}
