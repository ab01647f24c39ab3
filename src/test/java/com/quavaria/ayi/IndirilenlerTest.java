/*
 * Tests the Indirilenler screen, which builds its list from setup files in the ApkDayi folder. ac
 * grants storage permission, builds the activity, then measures and lays out its RecyclerView by
 * hand so that row views exist for clicks. The tests cover how files become rows and in what
 * order, installing and deleting a row, ignoring broken or unrelated files, an empty permission
 * result, and showing and cancelling a running download that is described only by AppUtils static
 * fields.
 */
package com.quavaria.ayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.listing.ApkItem;
import app.listing.AppUtils;

/** İndirilenler ekranı. */
public class IndirilenlerTest extends TestOrtami {

    static Indirilenler ac() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(IndirmeTest.IZINLER);
        Indirilenler ekran = Robolectric.buildActivity(Indirilenler.class).setup().get();
        // Robolectric does no real layout pass, so without this measure and layout the
        // RecyclerView would have no children for getChildAt to return.
        ekran.recyclerView.measure(0, 0);
        ekran.recyclerView.layout(0, 0, 1000, 4000);
        return ekran;
    }

    @Test
    public void listeKurSil() throws Exception {
        IndirmeTest.ortam();
        File eski = KurulumTest.sunucudanAl("apk", "com.ornek.hizliyaris-2.4.1-setup.apk");
        // Backdating this file by a minute makes it older than the kalesavunmasi files, which must
        // then come first at index 0.
        eski.setLastModified(System.currentTimeMillis() - 60000);
        File obb = KurulumTest.sunucudanAl("apk", "com.ornek.kalesavunmasi-1.8.0-setup-obb.apk");
        File zip = KurulumTest.sunucudanAl("zip", "com.ornek.kalesavunmasi-1.8.0-setup-obb.zip");
        KurulumTest.sunucudanAl("apk", "com.ornek.futbolyildizi-5.1.3-setup-obb.apk"); // zip'i yok
        Indirilenler ekran = ac();
        // Four files yield two rows: the kalesavunmasi obb APK and its zip form one item, and the
        // futbolyildizi obb APK is left out because its zip is missing.
        assertEquals(2, ekran.items.size());
        assertEquals(View.GONE, ekran.emptyView.getVisibility());
        ApkItem ilk = (ApkItem) ekran.items.get(0);
        assertEquals("com.ornek.kalesavunmasi", ilk.getAppId());
        assertEquals("Kale Savunması", ilk.getTitle());
        // The version text is the version taken from the file name, three spaces, then the
        // formatted size of the APK alone, without the zip.
        assertEquals("1.8.0   Boyut: " + Indirilenler.formatFileSize(obb.length()), ilk.getVersion());
        assertNotNull(ilk.getIcon());
        View satir = ekran.recyclerView.getChildAt(0);
        assertEquals("Kale Savunması", ((TextView) satir.findViewById(R.id.baslik)).getText().toString());
        satir.findViewById(R.id.kur_section).performClick();
        Intent i = shadowOf(ekran).getNextStartedActivity();
        assertEquals(ApkYukleme.class.getName(), i.getComponent().getClassName());
        assertEquals("com.ornek.kalesavunmasi", i.getStringExtra("app_id"));
        // The first row is deleted twice. Each pass confirms the dialog, idles the main looper so
        // the removal is applied, and lays the list out again so that getChildAt(0) is the new
        // first row and not a stale view.
        for (int n = 0; n < 2; n++) {
            ekran.recyclerView.getChildAt(0).findViewById(R.id.sil_section).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ekran.recyclerView.layout(0, 0, 1000, 4000);
        }
        // Deleting the kalesavunmasi row removes both its APK and its zip.
        assertFalse(obb.exists() || zip.exists() || eski.exists());
        assertEquals(0, ekran.items.size());
        assertEquals(View.VISIBLE, ekran.emptyView.getVisibility());
    }

    @Test
    public void gecerliApkYoksaBosYaziGorunur() throws Exception {
        IndirmeTest.ortam();
        File dizin = new File(android.os.Environment.getExternalStorageDirectory(), "ApkDayi");
        dizin.mkdirs();
        // A three-byte .apk file and a .txt file must both be ignored, so the screen lists nothing
        // and shows its empty text.
        java.nio.file.Files.write(new File(dizin, "yarim.apk").toPath(), new byte[]{1, 2, 3});
        java.nio.file.Files.write(new File(dizin, "not.txt").toPath(), new byte[]{4});
        Indirilenler ekran = ac();
        assertEquals(0, ekran.items.size());
        assertEquals(View.VISIBLE, ekran.emptyView.getVisibility());
    }

    @Test
    public void kesilenIzinIsteginiBosDizilerleKarsilar() {
        IndirmeTest.ortam();
        Indirilenler ekran = ac();
        // istek yarıda kesilince sonuç dizileri boş gelir
        ekran.onRequestPermissionsResult(1, new String[0], new int[0]);
        // An empty result must produce no dialog and must not throw.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void surenIndirmeGosterilirIptalEdilir() {
        IndirmeTest.ortam();
        // DownloadService'in indirme sürerken AppUtils'e yazdıkları
        AppUtils.downloading = true;
        AppUtils.downloadStatus = "iniyor";
        AppUtils.downloadPercent = 42;
        AppUtils.downloadAppTitle = "Hızlı Yarış";
        Indirilenler ekran = ac();
        assertEquals(View.VISIBLE, ekran.downloadFrame.getVisibility());
        assertEquals("42%", ekran.percentText.getText().toString());
        assertEquals("Hızlı Yarış", ((TextView) ekran.downloadFrame.findViewById(R.id.baslik)).getText().toString());
        // Cancelling sets downloadCancelled and hides the frame, and because no files are listed
        // the empty text then shows.
        ekran.downloadFrame.findViewById(R.id.iptal_section).performClick();
        assertTrue(AppUtils.downloadCancelled);
        assertEquals(View.GONE, ekran.downloadFrame.getVisibility());
        assertEquals(View.VISIBLE, ekran.emptyView.getVisibility());
    }
}
