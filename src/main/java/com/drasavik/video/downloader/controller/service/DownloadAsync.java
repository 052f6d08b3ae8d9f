/*
 * Downloads one URL to a new .mp4 file on a background thread, showing a notification with a
 * progress bar and a cancel action, then replaces it with a success or failure notification.
 * onPreExecute runs on the UI thread and picks the file path, then builds the notification and its
 * channel. doInBackground streams the bytes into that path and refreshes the same notification by
 * id. onPostExecute posts the result under that id, so it replaces the progress notification. The
 * id is both the notification id and the broadcast request code that ties the cancel action to
 * this download.
 */
package com.drasavik.video.downloader.controller.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.drasavik.video.downloader.R;
import com.drasavik.video.downloader.controller.util.FileUtils;
import com.drasavik.video.downloader.view.DownloadActivity;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAsync extends AsyncTask<Void, Void, String> {
    /**
     * Set true in onPreExecute and back to false only in onPostExecute; a cancelled task never
     * reaches onPostExecute, so the flag stays true.
     */
    public boolean checkDownload = false;
    private String pathVideo;
    private Context mContext;
    private String strUrl;
    private int id;
    private String title;
    NotificationChannel mChannel;
    /**
     * Channel for the progress notification, created with high importance and no sound.
     */
    String CHANNEL_ID = "my_channel_01";// The id of the channel.
    /**
     * Channel for the final success or failure notification, created with low importance.
     */
    String CHANNEL_ID2 = "my_channel_02";
    private NotificationCompat.Builder builder;
    private NotificationManager manager;

    public DownloadAsync(Context mContext, int id, String title, String str) {
        this.mContext = mContext;
        this.id = id;
        this.title = title;
        strUrl = str;
        // Stays empty if the file cannot be created in onPreExecute; opening an empty path then
        // throws in doInBackground, and the task ends on the failure branch.
        pathVideo = "";
    }


    public DownloadAsync() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        checkDownload = true;

        // Video path
        FileUtils fileUtils = FileUtils.getInstance(mContext);
        try {
            pathVideo = fileUtils.createVideoFileWithName(title, ".mp4").getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        // The cancel broadcast carries the id and the file path, the two extras
        // NotificationReceiver reads. Using id as the request code keeps each download's
        // PendingIntent separate, and FLAG_UPDATE_CURRENT refreshes the extras when an id is
        // reused.
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("pathVideo", pathVideo);
        intent.setAction("CANCEL_ACTION");
        PendingIntent pendingintent = PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large))
                .setContentTitle(title)
                .setContentText(mContext.getString(R.string.download))
                .setChannelId(CHANNEL_ID)
                .setPriority(Notification.PRIORITY_MAX)
                .addAction(R.drawable.ic_notification_cancel, "Cancel", pendingintent)
                .setAutoCancel(true);

        // Notification channels exist only from Android O; older versions ignore the channel id
        // and use the builder's priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel(CHANNEL_ID, "channel-name", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setSound(null, null);
            manager.createNotificationChannel(mChannel);
        }

    }

    @Override
    protected String doInBackground(Void... params) {

        try {
            URL url = new URL(strUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // this will be useful so that you can show a typical 0-100%
            // progress bar
            int fileLength = connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(connection.getInputStream());
            OutputStream output = new FileOutputStream(pathVideo);

            // Reads in 8 KB chunks; total counts the bytes read so far, which the percentage is
            // based on.
            byte data[] = new byte[8192];
            long total = 0;
            int count;
            // Counts reads so the notification is refreshed only every sixth chunk, not on every
            // read; with full 8192-byte reads that is about every 49,152 bytes.
            int loop = 0;
            while ((count = input.read(data)) != -1) {
                total += count;
                loop++;
                // publishing the progress....
                if (loop > 5) {
                    // Example: 4,194,304 bytes read of 8,388,608 gives 4,194,304 * 100 / 8,388,608
                    // = 50. The long math keeps total * 100 from overflowing an int. An unknown
                    // length (-1) or 0 shows 0%.
                    int progressLoad = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
                    builder.setProgress(100, progressLoad, false);
                    builder.setContentText(mContext.getString(R.string.download) + " " + progressLoad + "%");
                    Notification notification = builder.build();
                    notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                    manager.notify(id, notification);
                    loop = 0;
                }

                output.write(data, 0, count);

                // Checked after the chunk is written. On cancel the loop stops and the streams are
                // closed, and AsyncTask routes the result to onCancelled instead of onPostExecute.
                if (isCancelled()) {
                    break;
                }

            }

            output.flush();
            output.close();
            input.close();
            return "OK";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        NotificationManager managerCompleted = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder2 = new NotificationCompat.Builder(mContext, CHANNEL_ID2);
        Intent resultIntent = new Intent(mContext, DownloadActivity.class);
        // Tapping the result notification opens DownloadActivity; request code 0 is shared by
        // every download.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder2.setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large))
                .setChannelId(CHANNEL_ID2)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            managerCompleted.createNotificationChannel(new NotificationChannel(CHANNEL_ID2, "channel-name2", NotificationManager.IMPORTANCE_LOW));
        }

        if (result != null) {
            builder2.setContentTitle(mContext.getString(R.string.download_success));
            builder2.setProgress(100, 100, false);
            Notification notification = builder2.build();
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            // Same id as the progress notification, so this one replaces it.
            managerCompleted.notify(id, notification);
            Toast.makeText(mContext, pathVideo, Toast.LENGTH_SHORT).show();
            // Registers the new file with the media scanner so gallery and player apps can see it.
            MediaScannerConnection.scanFile(mContext, new String[]{pathVideo}, null, null);

        } else {
            builder2.setContentTitle(mContext.getString(R.string.download_failure));
            // A max of 0 removes the progress bar.
            builder2.setProgress(0, 0, false);
            Notification notification = builder2.build();
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            managerCompleted.notify(id, notification);
            Toast.makeText(mContext, mContext.getString(R.string.download_failure), Toast.LENGTH_SHORT).show();
            // Removes the partial or empty file left by the failed download.
            FileUtils.deleteFile(pathVideo);
        }
        checkDownload = false;

    }

}
