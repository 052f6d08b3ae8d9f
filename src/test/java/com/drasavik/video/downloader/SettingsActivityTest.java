/*
 * Robolectric tests that drive SettingsActivity by clicking its setting rows, filling in the
 * dialogs those clicks open and confirming them. They check the shown values, the values kept in
 * the "video_downloader_settings" shared preferences, and the history and bookmark tables. Before
 * each test, the app's singletons are reset and then a resumed activity is built, and each
 * dialog's positive button is followed by an idle of the main looper.
 */
package com.drasavik.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.drasavik.video.downloader.controller.database.HisBookHelper;
import com.drasavik.video.downloader.model.URLItem;
import com.drasavik.video.downloader.view.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Rebuilt for every test; recreate and pause go through it so later assertions see the same
     * activity lifecycle.
     */
    private ActivityController<SettingsActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built so HisBookHelper and FileUtils do not reuse instances
        // tied to an earlier test's app.
        TestSupport.resetSingletons();
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    /**
     * Assumes the row click shows an AlertDialog, since the latest dialog is cast without a check.
     */
    private AlertDialog clickRow(int rowId) {
        controller.get().findViewById(rowId).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the button's handler finish before the test reads views or
        // preferences.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAreKeptWhenTheActivityIsRecreated() {
        AlertDialog home = clickRow(R.id.ll_home_page_url);
        TestSupport.find(home.getWindow().getDecorView(), EditText.class).setText("example.com");
        ok(home);
        AlertDialog startUp = clickRow(R.id.ll_start_up_page);
        // Checks the first RadioButton found depth first, which the test expects to show the
        // home_page label and store 1.
        TestSupport.find(startUp.getWindow().getDecorView(), RadioButton.class).setChecked(true);
        ok(startUp);
        // A single click on the row is expected to leave the switch off and store 0.
        controller.get().findViewById(R.id.ll_save_history).performClick();

        controller.recreate();
        SettingsActivity activity = controller.get();
        assertEquals("http://example.com", ((TextView) activity.findViewById(R.id.tv_home_page_url)).getText().toString());
        assertEquals(activity.getString(R.string.home_page), ((TextView) activity.findViewById(R.id.tv_start_up_page)).getText().toString());
        assertFalse(((Switch) activity.findViewById(R.id.sw_save_history)).isChecked());
        SharedPreferences prefs = activity.getSharedPreferences("video_downloader_settings", 0);
        assertEquals(1, prefs.getInt("settings_start_up_page", -1));
        assertEquals(0, prefs.getInt("settings_save_history", -1));
    }

    @Test
    public void blankHomePageResetsToAboutBlank() {
        AlertDialog home = clickRow(R.id.ll_home_page_url);
        // Whitespace-only input counts as blank: the label shows the enter_home_page prompt while
        // the stored URL is "about:blank".
        TestSupport.find(home.getWindow().getDecorView(), EditText.class).setText("   ");
        ok(home);
        controller.pause();
        assertEquals(controller.get().getString(R.string.enter_home_page),
                ((TextView) controller.get().findViewById(R.id.tv_home_page_url)).getText().toString());
        assertEquals("about:blank", controller.get().getSharedPreferences("video_downloader_settings", 0)
                .getString("settings_home_page_url", null));
    }

    @Test
    public void clearHistoryKeepsBookmarks() {
        HisBookHelper helper = HisBookHelper.getInstance(controller.get());
        helper.insert(new URLItem("A", "http://a", 0));
        // The two rows differ only in the third argument; after clearing, no history may remain
        // but one bookmark must.
        helper.insert(new URLItem("B", "http://b", 1));
        Dialog dialog = clickRow(R.id.ll_clear_history);
        ok((AlertDialog) dialog);
        assertTrue(helper.getHistory().isEmpty());
        assertEquals(1, helper.getBookmarks().size());
    }
}
