/*
 * Lists the history or, when the starting intent asks for them, the bookmarks; picking a row
 * returns its URL to MainActivity.
 */
package com.drasavik.video.downloader.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.drasavik.video.downloader.R;
import com.drasavik.video.downloader.controller.adapter.ListViewHisBookAdapter;
import com.drasavik.video.downloader.controller.database.HisBookHelper;

public class HisBookActivity extends AppCompatActivity {

    public static final String EXTRA_BOOKMARKS = "bookmarks";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        HisBookHelper hisBookHelper = HisBookHelper.getInstance(this);
        if (getIntent().getBooleanExtra(EXTRA_BOOKMARKS, false)) {
            setTitle(R.string.bookmarks);
            listView.setAdapter(new ListViewHisBookAdapter(this, hisBookHelper.getBookmarks()));
        } else {
            setTitle(R.string.history);
            listView.setAdapter(new ListViewHisBookAdapter(this, hisBookHelper.getHistory()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
