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

import b.t.g_2;
import b.t.j;

import com.nononsenseapps.filepicker.FilePickerActivity;

import app.listing.AppUtils;
import d.d.a.m;

import java.io.File;
import java.util.List;

/**
 * Settings screen that hosts SettingsFragment.
 */
public class Ayarlar extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayarlar);

        t().i().p(
                R.id.settings, new SettingsFragment()
        ).h();

        ActionBar actionBar = D();
        if (actionBar != null) {
            actionBar.m(true);
            actionBar.s("Ayarlar");
        }

        AppUtils.applyStatusBarColor(this);

        setTheme(R.style.SettingsFragmentStyle);

        preferences = j.b(this);
        String kimlik_str = preferences.getString("kimlik", "default");
    }

    public SharedPreferences preferences;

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
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static class SettingsFragment extends g_2 {
        public Preference downloadDirPref;
        public SharedPreferences preferences;

        @Override
        public void T1(Bundle savedInstanceState, String rootKey) {
            e2(R.xml.ayarlar_ekrani, rootKey);

            preferences = j.b(z());

            downloadDirPref = f("indirme_dizini");

            // The default is ApkDayi under the external storage root. AppUtils.downloadDir is kept
            // in step with the stored preference.
            String dizin = preferences.getString("indirme_dizini", Environment.getExternalStorageDirectory().getPath() + "/ApkDayi");

            downloadDirPref.y0(dizin);
            downloadDirPref.H0(dizin);

            AppUtils.downloadDir = dizin;

            downloadDirPref.F0(new Preference.d_2() {
                public boolean a(Preference preference) {

                    // Opens the picker with single selection, no folder creation, starting at the
                    // storage root. The result comes back through request code 199.
                    Intent i = new Intent(z(), FilePickerActivity.class);
                    i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                    i.putExtra("nononsense.intent.MODE", 1);
                    String dizin = Environment.getExternalStorageDirectory().getPath();
                    i.putExtra("nononsense.intent.START_PATH", dizin);

                    J1(i, 199);

                    return true;
                }
            });
        }

        @Override
        public void l0(int requestCode, int resultCode, Intent intent) {
            super.l0(requestCode, resultCode, intent);

            // -1 is Activity.RESULT_OK. Each returned Uri updates the stored path, the summary and
            // AppUtils.downloadDir, so if several come back the last one wins.
            if (requestCode == 199 && resultCode == -1) {
                List<Uri> files = m.c(intent);

                for (Uri uri : files) {

                    File file = m.b(uri);

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("indirme_dizini", file.getAbsolutePath());
                    editor.commit();

                    editor.apply();

                    downloadDirPref.H0(file.getAbsolutePath());

                    AppUtils.downloadDir = file.getAbsolutePath();

                }
            }
        }
    }
}
