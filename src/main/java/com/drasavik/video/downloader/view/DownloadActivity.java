/*
 * Lists the mp4 videos returned by FileUtils, newest first, in a ListView below a banner ad.
 * LoadAsync rebuilds the list on every onPostResume by scanning files on a background thread and
 * filling listItems with VideoFile entries. Back on the main thread, it either shows a toast and
 * clears the list when no files exist or binds a new adapter.
 */
package com.drasavik.video.downloader.view;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.drasavik.video.downloader.R;
import com.drasavik.video.downloader.controller.adapter.ListViewDownloadAdapter;
import com.drasavik.video.downloader.controller.util.FileUtils;
import com.drasavik.video.downloader.controller.util.VideoControl;
import com.drasavik.video.downloader.model.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class DownloadActivity extends AppCompatActivity {

    private AdView mAdView;
    private ListView lvDownloaded;
    /**
     * Filled by LoadAsync.doInBackground and handed to the adapter in onPostExecute; each load
     * that finds files replaces it with a new list.
     */
    private ArrayList<VideoFile> listItems;
    private ListViewDownloadAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initActionBar();
        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
        lvDownloaded = (ListView) findViewById(R.id.lv_downloaded);

    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loading here rather than in onCreate rescans the files each time the activity comes back to
     * the foreground.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        initView();
    }

    private void initView() {
        LoadAsync loadAsync = new LoadAsync();
        loadAsync.execute();
    }

    /**
     * The result is "OK" when the scan finds no files and null when listItems was rebuilt, so a
     * non-null result means there is nothing to show.
     */
    private class LoadAsync extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made for each run and dismissed in onPostExecute.
            dialog = new ProgressDialog(DownloadActivity.this);
            dialog.setMessage(getString(R.string.loading));
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            FileUtils fileUtils = FileUtils.getInstance(DownloadActivity.this);
            File[] files = fileUtils.getListVideo();
            // Sorts by lastModified, newest first: for files modified at 2000 and 1000 the
            // comparator returns -1, which puts the 2000 file first.
            Arrays.sort(files, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    if (((File) lhs).lastModified() > ((File) rhs).lastModified()) {
                        return -1;
                    } else if (((File) lhs).lastModified() < ((File) rhs).lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }
            });

            if (files.length <= 0) {
                return "OK";
            } else {
                // A fresh list on each run keeps entries from an earlier resume from being listed
                // twice.
                listItems = new ArrayList<>();
                for (File file : files) {
                    if (!file.isDirectory()) {
                        String fileName = file.getName();
                        String fileType = FileUtils.getFileType(fileName);
                        // Keeps extensions equal to mp4 in any case, e.g. a.MP4 passes and a.mkv
                        // is logged and skipped; if no file passes, an empty list is still bound.
                        if (fileType.toLowerCase().equals("mp4")) {
                            String displayName = FileUtils.getFileName(fileName);
                            String filePath = file.getPath();
                            // Duration and date are read here, off the main thread, once per kept
                            // file.
                            long duration = VideoControl.getDuration(DownloadActivity.this, Uri.fromFile(new File(filePath)));
                            Date date = FileUtils.getFileLastModified(filePath);
                            VideoFile videoFile = new VideoFile(displayName, fileType, filePath, duration, date);
                            listItems.add(videoFile);
                        } else {
                            Log.d("myLog", "Do not add");
                        }
                    } else {
                        Log.d("myLog", "Is directory");
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A non-null value comes only from the no-files branch.
            if (value != null) {
                Toast.makeText(DownloadActivity.this, "You do not have any video!", Toast.LENGTH_SHORT).show();
                lvDownloaded.setAdapter(null);
            } else {
                adapter = new ListViewDownloadAdapter(DownloadActivity.this, listItems);
                lvDownloaded.setAdapter(adapter);
            }
        }
    }
}
