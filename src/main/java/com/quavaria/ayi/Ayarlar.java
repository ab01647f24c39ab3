/*
 * Shows the settings screen, which hosts a PreferenceFragmentCompat built from
 * R.xml.ayarlar_ekrani. The fragment reads the stored download directory, which defaults to the
 * external storage root plus "/ApkDayi", shows it as the summary and copies it into the static
 * AppUtils.downloadDir. Tapping the preference opens the library's FilePickerActivity under
 * request code 199, and onActivityResult writes the chosen folder back to the preference, the
 * summary and AppUtils.downloadDir. The activity itself only sets up the action bar, handles the
 * up arrow and sets the exit animation.
 */
package com.quavaria.ayi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.nononsenseapps.filepicker.FilePickerActivity;

import app.listing.AppUtils;
import com.nononsenseapps.filepicker.Utils;

import java.io.File;
import java.util.List;

public class Ayarlar extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayarlar);

        getSupportFragmentManager().beginTransaction().replace(
                R.id.settings, new SettingsFragment()
        ).commit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Ayarlar");
        }

        AppUtils.applyStatusBarColor(this);

        setTheme(R.style.SettingsFragmentStyle);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String kimlik_str = preferences.getString("kimlik", "default");
    }

    public SharedPreferences preferences;

    /**
     * The toolbar up arrow acts like the back button. Other items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void finish() {
        super.finish();
        // A slide transition replaces the default close animation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        public Preference downloadDirPref;
        public SharedPreferences preferences;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.ayarlar_ekrani, rootKey);

            preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

            downloadDirPref = findPreference("indirme_dizini");

            // The saved value wins; only when none is stored is the external-storage path used.
            String dizin = preferences.getString("indirme_dizini", Environment.getExternalStorageDirectory().getPath() + "/ApkDayi");

            downloadDirPref.setDefaultValue(dizin);
            downloadDirPref.setSummary(dizin);

            // AppUtils.downloadDir is refreshed every time this fragment builds its preferences,
            // not only when the value is changed.
            AppUtils.downloadDir = dizin;

            downloadDirPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {

                    Intent i = new Intent(getContext(), FilePickerActivity.class);
                    // Single selection, no creating folders, and browsing starts at the external
                    // storage root.
                    i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                    i.putExtra("nononsense.intent.MODE", 1);
                    String dizin = Environment.getExternalStorageDirectory().getPath();
                    i.putExtra(FilePickerActivity.EXTRA_START_PATH, dizin);

                    // The request code 199 is what onActivityResult checks to recognize this
                    // picker's reply.
                    startActivityForResult(i, 199);

                    return true;
                }
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(requestCode, resultCode, intent);

            // Each returned Uri updates the stored path, the summary and
            // AppUtils.downloadDir, so if several come back the last one wins.
            if (requestCode == 199 && resultCode == AppCompatActivity.RESULT_OK) {
                List<Uri> files = Utils.getSelectedFilesFromResult(intent);

                for (Uri uri : files) {

                    // The library's helper turns the picker's Uri into a File so that an absolute
                    // path can be stored.
                    File file = Utils.getFileForUri(uri);

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("indirme_dizini", file.getAbsolutePath());
                    editor.commit();

                    editor.apply();

                    downloadDirPref.setSummary(file.getAbsolutePath());

                    AppUtils.downloadDir = file.getAbsolutePath();

                }
            }
        }
    }
}
