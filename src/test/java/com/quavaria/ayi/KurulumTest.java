/*
 * Tests installing downloaded setup files and the AppUtils file helpers. sunucudanAl copies a file
 * from the local StubServer over HTTP into the default ApkDayi folder, so each check works on real
 * files on disk. One test follows the install button through ApkYukleme and ZipServis: the data
 * zip is unpacked before the package-installer intent goes out. The other test checks that
 * unzipFile rejects path escape and creates missing folders, that findLatestApk picks the right
 * file, and that the app's own APK is kept out of Indirilenler.
 */
package com.quavaria.ayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.listing.AppUtils;

/** İndirilen kurulum dosyasının (ve obb/data zip'inin) kurulması. */
public class KurulumTest extends TestOrtami {

    /** Sunucudaki /files/<tur>/<ad> dosyasını varsayılan indirme dizinine koyar. */
    static File sunucudanAl(String tur, String ad) throws Exception {
        File dizin = new File(Environment.getExternalStorageDirectory(), "ApkDayi");
        dizin.mkdirs();
        File hedef = new File(dizin, ad);
        // REPLACE_EXISTING lets the same file be fetched again by other tests without failing, and
        // try-with-resources closes the stream.
        try (InputStream in = new URL("http://localhost:8765/files/" + tur + "/" + ad).openStream()) {
            Files.copy(in, hedef.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return hedef;
    }

    @Test
    public void kurButonuZipAcipKurulumBaslatir() throws Exception {
        IndirmeTest.ortam();
        File apk = sunucudanAl("apk", "com.ornek.zindankasifi-3.0.2-setup-data.apk");
        sunucudanAl("zip", "com.ornek.zindankasifi-3.0.2-setup-data.zip");
        UygulamaSayfasi s = IndirmeTest.sayfaAc("com.ornek.zindankasifi");
        // With the APK and its zip already on disk, the page offers to install instead of
        // downloading.
        assertEquals(View.VISIBLE, s.installButton.getVisibility());
        s.installButton.performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(ApkYukleme.class.getName(), i.getComponent().getClassName());
        ApkYukleme y = Robolectric.buildActivity(ApkYukleme.class, i).setup().get();
        Intent zip = shadowOf(app).getNextStartedService();
        assertEquals(ZipServis.class.getName(), zip.getComponent().getClassName());
        // The format data sends the zip's contents to externalDataDir, where veri.dat is then
        // expected under the package's files folder.
        assertEquals("data", zip.getStringExtra("format"));
        Robolectric.buildService(ZipServis.class, zip).create().startCommand(0, 1);
        // The checks below run only once ApkYukleme is finishing.
        bekle(() -> y.isFinishing());
        assertTrue(new File(AppUtils.externalDataDir, "com.ornek.zindankasifi/files/veri.dat").exists());
        Intent kur = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, kur.getAction());
        assertEquals("application/vnd.android.package-archive", kur.getType());
        // The APK is handed to the installer as a content URI under the app's provider authority,
        // not as a file path.
        assertEquals("content://com.quavaria.ayi.provider/external/ApkDayi/" + apk.getName(), kur.getData().toString());
    }

    @Test
    public void dosyaKurallari() throws Exception {
        IndirmeTest.ortam();
        // unzipFile klasörünün dışına çıkan girdiyi reddeder
        File zip = new File(Environment.getExternalStorageDirectory(), "kacak.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry ../kacak.txt would land one level above hedef; unzipFile must return false
            // and must not write it anywhere.
            z.putNextEntry(new ZipEntry("../kacak.txt"));
            z.write(1);
            z.closeEntry();
        }
        File hedef = new File(Environment.getExternalStorageDirectory(), "hedef");
        assertFalse(AppUtils.unzipFile(zip.getPath(), hedef.getPath()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "kacak.txt").exists());
        // klasör girdisi olmayan arşivde dosyanın üst klasörleri de açılır
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            // The archive holds only a file entry and no folder entries, so the nested folders
            // must be created while extracting.
            z.putNextEntry(new ZipEntry("com.ornek.paket/files/veri.dat"));
            z.write(1);
            z.closeEntry();
        }
        assertTrue(AppUtils.unzipFile(zip.getPath(), hedef.getPath()));
        assertTrue(new File(hedef, "com.ornek.paket/files/veri.dat").exists());
        // findLatestApk paketin en yeni geçerli APK'sını seçer
        File eski = sunucudanAl("apk", "com.ornek.hizliyaris-2.4.1-setup.apk");
        // Setup: 2.4.2 is a copy of the valid 2.4.1 file, and 2.4.1 is then backdated; another
        // package's file is made even newer, and a .txt file shares the prefix. findLatestApk must
        // still return the 2.4.2 file.
        File yeni = new File(eski.getParent(), "com.ornek.hizliyaris-2.4.2-setup.apk");
        Files.copy(eski.toPath(), yeni.toPath());
        eski.setLastModified(System.currentTimeMillis() - 60000);
        File baska = sunucudanAl("apk", "com.ornek.ninjakosusu-1.2.0-setup.apk");
        Files.write(new File(eski.getParent(), "com.ornek.hizliyaris.txt").toPath(), new byte[1]);
        baska.setLastModified(System.currentTimeMillis() + 60000);
        assertEquals(yeni, AppUtils.findLatestApk(eski.getParent(), "com.ornek.hizliyaris"));
        // bu uygulamanın kendi paketinin APK'sı İndirilenler listesine girmez
        File kendi = sunucudanAl("apk", "com.quavaria.ayi-1.0.0-setup.apk");
        Indirilenler ekran = IndirilenlerTest.ac();
        assertEquals(3, ekran.items.size());
        for (Object o : ekran.items) assertFalse(((app.listing.ApkItem) o).getAppId().equals("com.quavaria.ayi"));
        // The app's own APK is not only kept off the list but deleted when the list is built.
        assertFalse(kendi.exists());
    }
}
