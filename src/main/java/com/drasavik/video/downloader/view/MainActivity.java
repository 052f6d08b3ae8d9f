/*
 * The browser: an address bar, a WebView and a home panel of site suggestions and bookmarks. It
 * opens the start-up page chosen in Settings, saves finished pages to history, finds the videos of
 * the current page and downloads the chosen quality.
 */
package com.drasavik.video.downloader.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.drasavik.video.downloader.R;
import com.drasavik.video.downloader.controller.adapter.GridViewAdapterSuggesstion;
import com.drasavik.video.downloader.controller.adapter.GridViewHomeAdapter;
import com.drasavik.video.downloader.controller.database.HisBookHelper;
import com.drasavik.video.downloader.controller.service.DownloadAsync;
import com.drasavik.video.downloader.controller.util.Suggestions;
import com.drasavik.video.downloader.controller.util.URLUtils;
import com.drasavik.video.downloader.listener.OnParseHTMLResultListener;
import com.drasavik.video.downloader.model.TaskItem;
import com.drasavik.video.downloader.model.URLItem;
import com.drasavik.video.downloader.model.URLVideo;
import com.drasavik.video.downloader.network.JsoupParseVideo;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * The running downloads; NotificationReceiver cancels them by id.
     */
    public static ArrayList<TaskItem> listAsync = new ArrayList<>();

    private static final int REQUEST_HIS_BOOK = 1;
    private static final String LAST_VISITED_URL = "last_visited_url";
    /**
     * The last download id given out; each download gets the next one.
     */
    private static int lastDownloadId = 0;

    private EditText etUrl;
    private WebView webView;
    private View llHome;
    private GridView gvBookmarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        etUrl = (EditText) findViewById(R.id.et_url);
        llHome = findViewById(R.id.ll_home);
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                etUrl.setText(url);
                getPreferences(MODE_PRIVATE).edit().putString(LAST_VISITED_URL, url).apply();
                if (getSharedPreferences("video_downloader_settings", MODE_PRIVATE).getInt("settings_save_history", 1) == 1) {
                    HisBookHelper.getInstance(MainActivity.this).insert(new URLItem(view.getTitle(), url, 0));
                }
            }
        });

        findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etUrl.getText().toString().trim();
                if (text.contains(" ") || !text.contains(".")) {
                    open(URLUtils.getGoogleSearchUrl(text));
                } else {
                    open(URLUtils.stdUrl(text));
                }
            }
        });
        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findVideos();
            }
        });

        initGrids();
        openStartUpPage();
    }

    private void initGrids() {
        String[] names = getResources().getStringArray(R.array.suggestion_names);
        String[] urls = getResources().getStringArray(R.array.suggestion_urls);
        final ArrayList<Suggestions> suggestions = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            suggestions.add(new Suggestions(names[i], urls[i]));
        }
        GridView gvSuggestions = (GridView) findViewById(R.id.gv_suggestions);
        gvSuggestions.setAdapter(new GridViewAdapterSuggesstion(suggestions, this));
        gvSuggestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(suggestions.get(position).getmUrl());
            }
        });

        gvBookmarks = (GridView) findViewById(R.id.gv_bookmarks);
        gvBookmarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(((URLItem) parent.getItemAtPosition(position)).getUrl());
            }
        });
    }

    /**
     * 1 opens the home page unless none is set, 2 the last visited page, 0 stays blank.
     */
    private void openStartUpPage() {
        SharedPreferences settings = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
        int startUpPage = settings.getInt("settings_start_up_page", 0);
        String homePageUrl = settings.getString("settings_home_page_url", "about:blank");
        String lastVisitedUrl = getPreferences(MODE_PRIVATE).getString(LAST_VISITED_URL, null);
        if (startUpPage == 1 && !homePageUrl.equals("about:blank")) {
            open(homePageUrl);
        } else if (startUpPage == 2 && lastVisitedUrl != null) {
            open(lastVisitedUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showBookmarks();
    }

    private void showBookmarks() {
        gvBookmarks.setAdapter(new GridViewHomeAdapter(this, HisBookHelper.getInstance(this).getBookmarks()));
    }

    private void open(String url) {
        llHome.setVisibility(View.GONE);
        webView.loadUrl(url);
    }

    private void findVideos() {
        JsoupParseVideo jsoupParseVideo = new JsoupParseVideo();
        jsoupParseVideo.setOnParseHTMLResultListener(new OnParseHTMLResultListener() {
            @Override
            public void onParseSuccess(ArrayList<URLVideo> resource) {
                chooseQuality(resource);
            }

            @Override
            public void onParseFail(String error) {
                Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
        jsoupParseVideo.execute(webView.getUrl());
    }

    private void chooseQuality(final ArrayList<URLVideo> videos) {
        String[] resolutions = new String[videos.size()];
        for (int i = 0; i < videos.size(); i++) {
            resolutions[i] = videos.get(i).getResolution();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.choose_quality));
        builder.setItems(resolutions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int id = ++lastDownloadId;
                DownloadAsync async = new DownloadAsync(MainActivity.this, id, webView.getTitle(), videos.get(which).getLink());
                listAsync.add(new TaskItem(async, id));
                // Downloads run side by side instead of queueing behind one another.
                async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_bookmark:
                long rowId = HisBookHelper.getInstance(this).insert(new URLItem(webView.getTitle(), webView.getUrl(), 1));
                Toast.makeText(this, getResources().getString(rowId == -1 ? R.string.bookmark_exists : R.string.bookmark_added),
                        Toast.LENGTH_SHORT).show();
                showBookmarks();
                return true;
            case R.id.action_history:
            case R.id.action_bookmarks:
                Intent intent = new Intent(this, HisBookActivity.class);
                intent.putExtra(HisBookActivity.EXTRA_BOOKMARKS, item.getItemId() == R.id.action_bookmarks);
                startActivityForResult(intent, REQUEST_HIS_BOOK);
                return true;
            case R.id.action_downloads:
                startActivity(new Intent(this, DownloadActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_HIS_BOOK && resultCode == RESULT_OK && data != null) {
            String url = data.getStringExtra("resultUrlBookmarks");
            if (url == null) {
                url = data.getStringExtra("resultUrlHistory");
            }
            if (url != null) {
                open(url);
            }
        }
    }
}
