package com.drasavik.video.downloader.view;

import android.support.v7.app.AppCompatActivity;

import com.drasavik.video.downloader.model.TaskItem;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * The running downloads; NotificationReceiver cancels them by id.
     */
    public static ArrayList<TaskItem> listAsync = new ArrayList<>();
}
