/*
 * Shows and edits three browser settings (home page URL, start-up page and whether history is
 * saved) and offers to clear all history. The values live in three fields. loadSettings fills them
 * from the private preferences file video_downloader_settings on every onPostResume, and the
 * dialogs and the switch change them. saveSettings writes them back in onPause, in onDestroy and
 * right after the save-history row is tapped. Changes made in the dialogs are therefore written
 * only when the activity pauses or is destroyed.
 */
package com.drasavik.video.downloader.view;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.drasavik.video.downloader.R;
import com.drasavik.video.downloader.controller.database.HisBookHelper;
import com.drasavik.video.downloader.controller.util.URLUtils;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Each row opens its dialog or toggles its switch; the TextViews show the current values.
     */
    private LinearLayout llHomePageUrl, llStartUpPage, llSaveHistory, llClearHistory, llDownloads;
    private TextView tvHomePageUrl, tvStartUpPage;
    private Switch swSaveHistory;

    /**
     * "about:blank" means no home page is set; loadSettings and the home page dialog show the
     * enter-home-page hint in its place.
     */
    private String strHomePageUrl = "about:blank"; //trang mặc định khi mở ứng dụng
    /**
     * Only 1 and 2 can be picked in the dialog; 0 comes from the default or a stored value, and
     * any value other than 0 or 1 displays as last visited page.
     */
    private int startUpPage = 0; //0: trang trắng      1: trang chủ       2: trang trước khi thoát ứng dụng
    /**
     * Stored as an int, not a boolean, under settings_save_history.
     */
    private int isSaveHistory = 1; //1: lưu - 0: không lưu

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initActionBar();
        initView();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        llHomePageUrl = (LinearLayout) findViewById(R.id.ll_home_page_url);
        tvHomePageUrl = (TextView) findViewById(R.id.tv_home_page_url);

        llStartUpPage = (LinearLayout) findViewById(R.id.ll_start_up_page);
        tvStartUpPage = (TextView) findViewById(R.id.tv_start_up_page);

        llSaveHistory = (LinearLayout) findViewById(R.id.ll_save_history);
        swSaveHistory = (Switch) findViewById(R.id.sw_save_history);
        // Keeps isSaveHistory in step with every change of the switch, including those made by
        // loadSettings and allowSaveHistory; setting the same checked state again inside the
        // listener does not fire it again.
        swSaveHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    swSaveHistory.setChecked(true);
                    isSaveHistory = 1;
                } else {
                    swSaveHistory.setChecked(false);
                    isSaveHistory = 0;
                }
            }
        });

        llClearHistory = (LinearLayout) findViewById(R.id.ll_clear_history);

        llDownloads = (LinearLayout) findViewById(R.id.ll_downloads);

        llHomePageUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSetHomePage();
            }
        });

        llStartUpPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogStartUpPage();
            }
        });

        // The whole row toggles the switch, and this is the only control that saves at once,
        // writing the current values of the other two settings as well.
        llSaveHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allowSaveHistory();
                saveSettings();
            }
        });

        // Clearing history leaves the stored settings unchanged.
        llClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogClearHistory();
            }
        });
    }

    private void dialogSetHomePage() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.set_home_page_url));

        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp1);

        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are given in pixels, so the inset differs with screen density.
        lp2.setMargins(60, 0, 60, 0);
        input.setLayoutParams(lp2);
        input.setSingleLine(true);
        // The field is prefilled with the current value, which is the literal about:blank when no
        // home page is set.
        input.setText(strHomePageUrl);
        layout.addView(input);
        alertDialogBuilder.setView(layout);

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Blank or whitespace-only input resets to about:blank and shows the hint; other
                // input is passed untrimmed to URLUtils.stdUrl and stored as returned.
                if (input.getText().toString().trim().equals("")) {
                    strHomePageUrl = "about:blank";
                    tvHomePageUrl.setText(getResources().getString(R.string.enter_home_page));
                } else {
                    strHomePageUrl = URLUtils.stdUrl(input.getText().toString());
                    tvHomePageUrl.setText(strHomePageUrl);
                }
                dialog.dismiss();
            }
        });

        alertDialogBuilder.create().show();
    }

    private void dialogStartUpPage() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.choose_startup_type));

        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(lp1);

        RadioGroup group = new RadioGroup(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp2.setMargins(60, 0, 60, 0);
        group.setLayoutParams(lp2);

        final RadioButton rbHome = new RadioButton(this);
        rbHome.setText(getResources().getString(R.string.home_page));
        rbHome.setPadding(30, 30, 30, 30);
        group.addView(rbHome);

        final RadioButton rbLastVisited = new RadioButton(this);
        rbLastVisited.setText(getResources().getString(R.string.last_visited_page));
        rbLastVisited.setPadding(30, 30, 30, 30);
        group.addView(rbLastVisited);

        // With startUpPage 0 (blank page) or 2, the last-visited button is preselected, because
        // the dialog offers no blank-page choice.
        if (startUpPage == 1) {
            rbHome.setChecked(true);
        } else {
            rbLastVisited.setChecked(true);
        }

        layout.addView(group);
        alertDialogBuilder.setView(layout);

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK always stores 1 or 2, so the blank-page value 0 cannot be chosen here.
                if (rbHome.isChecked()) {
                    startUpPage = 1;
                    tvStartUpPage.setText(getResources().getString(R.string.home_page));
                } else {
                    startUpPage = 2;
                    tvStartUpPage.setText(getResources().getString(R.string.last_visited_page));
                }
                dialog.dismiss();
            }
        });

        alertDialogBuilder.create().show();
    }

    /**
     * Flips the switch; the switch listener then sets isSaveHistory to the same value assigned
     * here.
     */
    private void allowSaveHistory() {
        if (swSaveHistory.isChecked()) {
            swSaveHistory.setChecked(false);
            isSaveHistory = 0;
        } else if (!swSaveHistory.isChecked()) {
            swSaveHistory.setChecked(true);
            isSaveHistory = 1;
        }
    }

    private void dialogClearHistory() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(getResources().getString(R.string.ask_clear_history));
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs on the main thread when OK is tapped; Cancel only closes the dialog.
                HisBookHelper.getInstance(SettingsActivity.this).deleteAllHistory();
                dialog.dismiss();
            }
        });

        alertDialogBuilder.create().show();
    }

    /**
     * Loading in onPostResume restores what onPause saved and overwrites any field values that
     * were not yet saved.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        loadSettings();
    }

    private void loadSettings() {
        // The file name and keys must match saveSettings exactly, or reads fall back to the
        // defaults.
        SharedPreferences sharedPreferences = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
        // The defaults match the field initializers, so a first run shows no home page, a blank
        // start-up page and history saving on.
        strHomePageUrl = sharedPreferences.getString("settings_home_page_url", "about:blank");
        startUpPage = sharedPreferences.getInt("settings_start_up_page", 0);
        isSaveHistory = sharedPreferences.getInt("settings_save_history", 1);

        if (strHomePageUrl.equals("about:blank")) {
            tvHomePageUrl.setText(getResources().getString(R.string.enter_home_page));
        } else {
            tvHomePageUrl.setText(strHomePageUrl);
        }

        if (startUpPage == 0) {
            tvStartUpPage.setText(getResources().getString(R.string.blank_page));
        } else if (startUpPage == 1) {
            tvStartUpPage.setText(getResources().getString(R.string.home_page));
        } else {
            tvStartUpPage.setText(getResources().getString(R.string.last_visited_page));
        }

        // A stored value other than 0 or 1 leaves the switch as it was.
        if (isSaveHistory == 1) {
            swSaveHistory.setChecked(true);
        } else if (isSaveHistory == 0) {
            swSaveHistory.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause has already run before this, so this repeats the same write unless the fields
        // changed in between.
        saveSettings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveSettings();
    }

    private void saveSettings() {
        SharedPreferences sharedPreferences = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear() drops every other key in the file, so after a save the file holds exactly these
        // three settings.
        editor.clear();
        editor.putString("settings_home_page_url", strHomePageUrl);
        editor.putInt("settings_start_up_page", startUpPage);
        editor.putInt("settings_save_history", isSaveHistory);
        // commit() writes synchronously on the calling thread, here the main thread, and its
        // boolean result is ignored.
        editor.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
