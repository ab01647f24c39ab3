/*
 * Lets the signed-in user view and edit their profile against the server in R.string.domain.
 * onCreate wires the toolbar and buttons and ends by calling loadProfile, which fetches the
 * account and fills the form. saveProfile runs validateInput, then sends the form together with
 * any photo picked through openGalleryPicker and onActivityResult; that photo waits in
 * encodedImage until a save succeeds. Sign-out, a missing account and load errors all close the
 * screen, and the first two also reset the shared AppUtils session and the local user database.
 * Each request opens progressDialog right after starting and closes it first thing in its result
 * callback.
 */
package com.quavaria.ayi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.messaging.FirebaseMessaging;

import app.listing.AppUtils;
import app.listing.DialogHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profil extends AppCompatActivity {

    /**
     * Holds only the most recently shown dialog, and showLoading(true, ...) dismisses this one, so
     * every show must be paired with exactly one dismiss before the next show.
     */
    public ProgressDialog progressDialog;
    public Button galleryButton, saveButton;
    public ImageView profileImage;
    public EditText fullNameInput, usernameInput, emailInput, passwordInput, passwordRepeatInput;

    /**
     * URL-encoded Base64 JPEG of the photo picked in onActivityResult, sent as the jpg post field.
     * It is empty when no new photo is pending and is reset to empty only after a save answered
     * with ok.
     */
    public String encodedImage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);

        AppUtils.applyStatusBarColor(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Profilim");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_toolbar_geri));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Form elementlerini tanımla
        profileImage = (ImageView) findViewById(R.id.profil_resmi);
        fullNameInput = (EditText) findViewById(R.id.tb_ad_soyad);
        usernameInput = (EditText) findViewById(R.id.tb_kull_adi);
        emailInput = (EditText) findViewById(R.id.tb_email);
        passwordInput = (EditText) findViewById(R.id.tb_parola);
        passwordRepeatInput = (EditText) findViewById(R.id.tb_parola_tekrar);

        // Galeriden foto seçme
        galleryButton = (Button) findViewById(R.id.galeriden_sec);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGalleryPicker();
            }
        });

        // Kaydet butonu
        saveButton = (Button) findViewById(R.id.kaydet);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });

        // Çıkış yap butonu
        Button cikis_yap = (Button) findViewById(R.id.cikis_yap);
        cikis_yap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens before token deletion starts, and both callbacks below dismiss
                // it, so it closes whether deletion succeeds or fails.
                showLoading(false, "Çıkış yapılıyor...");

                // Local sign-out happens only in the success callback. On failure the dialog is
                // dismissed and the user stays signed in with this screen open.
                AppUtils.deleteFirebaseToken(Profil.this, new Runnable() {
                    @Override
                    public void run() {
                        showLoading(true, "");

                        // These are the same signed-out values that loadProfile's hata branch
                        // sets: user id "0" and an empty token.
                        AppUtils.userId = "0";
                        AppUtils.userToken = "";

                        AppUtils.mainActivity.updateProfileMenu(true, true);

                        // The helper is initialised with this activity before clearUsers, an order
                        // that both sign-out paths keep.
                        AppUtils.UserDbHelper.initDatabase(Profil.this);
                        AppUtils.UserDbHelper.clearUsers();

                        // Unsubscribes this device from the topic, so it stops receiving messages
                        // sent to that topic.
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("genel-uyeler");

                        finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        showLoading(true, "");
                    }
                });
            }
        });

        // Runs last, so every form field used by the result callback is already bound.
        loadProfile();
    }

    // Profil bilgilerini yükle
    public void loadProfile() {
        // The server answers with a JSON array whose items each carry a sonuc status. Items are
        // handled in turn, so with a single-item array that one status decides the whole outcome.
        AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {
                // Dismisses first, on every outcome including parse failures.
                showLoading(true, "");

                try {
                    JSONArray reader = new JSONArray(result);

                    for (int i = 0; i < reader.length(); i++) {
                        JSONObject item = reader.getJSONObject(i);

                        // getString throws if the key is missing. That lands in the catch below
                        // and shows the connection error dialog, the same as a reply that is not
                        // JSON.
                        String sonuc = item.getString("sonuc");

                        if (sonuc.equals("ok")) {
                            String kullanici_adi = item.getString("kullanici_adi");
                            String email = item.getString("email");
                            String ad_soyad = item.getString("ad_soyad");
                            String profil_resim_url = item.getString("profil_resim_url");

                            // Bilgileri form elementlerine doldur
                            fullNameInput.setText(ad_soyad);
                            usernameInput.setText(kullanici_adi);
                            emailInput.setText(email);

                            // DiskCacheStrategy.ALL keeps both source and transformed data on
                            // disk, and the memory cache stays on, so reopening the screen can
                            // show the photo without a new download.
                            Glide.with(getBaseContext())
                                    .load(profil_resim_url)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .skipMemoryCache(false)
                                    .into(profileImage);

                            // Moves focus to the dummy_id layout and closes the keyboard, so no
                            // input field is left focused with the keyboard open after the form is
                            // filled.
                            LinearLayout dummy_id = findViewById(R.id.dummy_id);
                            dummy_id.requestFocus();
                            hideKeyboard();
                        } else if (sonuc.equals("hata")) {
                            // After the dialog is acknowledged, the local session is wiped exactly
                            // as on sign-out and OturumAc is started.
                            DialogHelper.showOkDialog("", "Hesap bulunamadı! Başka bir cihazdan oturum açılmış olabilir.", Profil.this, new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.userId = "0";
                                    AppUtils.userToken = "";

                                    AppUtils.mainActivity.updateProfileMenu(true, true);

                                    AppUtils.UserDbHelper.initDatabase(Profil.this);
                                    AppUtils.UserDbHelper.clearUsers();

                                    Intent intent = new Intent(Profil.this.getBaseContext(), OturumAc.class);
                                    startActivity(intent);
                                    // The forward slide is set here, and then finish() below
                                    // applies its own back-slide transition.
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    finish();
                                }
                            });
                        } else {
                            // Any other status closes the screen once the dialog is dismissed.
                            DialogHelper.showOkDialog("", "Bilgiler okunurken hata oluştu!", Profil.this, new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    DialogHelper.showErrorDialog("Lütfen internetinizi kontrol ediniz.", Profil.this);
                }
            }
        });
        // Each value is URL-encoded, so characters such as & or + in the token cannot split or
        // change the parameters.
        YukleTask.execute(getResources().getString(R.string.domain) + "/profil.php?komut=getir&kullanici_id=" + AppUtils.urlEncode(AppUtils.userId) + "&token=" + AppUtils.urlEncode(AppUtils.userToken));

        // Opened right after the request starts; the callback's showLoading(true, ...) closes it.
        showLoading(false, "Sayfa yükleniyor...");
    }

    // Profil bilgilerini kaydet
    public void saveProfile() {
        // Stops here with the failing check's dialog already shown. validateInput may also have
        // removed spaces from the email field, so the values read below are the cleaned ones.
        if (!validateInput())
            return;

        String ad_soyad = fullNameInput.getText().toString();
        String kull_adi = usernameInput.getText().toString();
        String email = emailInput.getText().toString();
        // An empty password is still sent, because validateInput checks the password pair only
        // when this field is non-empty.
        String sifre = passwordInput.getText().toString();

        AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {
                showLoading(true, "");

                try {
                    JSONArray reader = new JSONArray(result);

                    for (int i = 0; i < reader.length(); i++) {
                        JSONObject item = reader.getJSONObject(i);

                        String sonuc = item.getString("sonuc");

                        // Only ok clears encodedImage, so after a failure the same picked photo is
                        // sent again on the next save.
                        if (sonuc.equals("ok")) {

                            encodedImage = "";   // Galeriden seçilen resmi sıfırla

                            DialogHelper.showOkDialog("", "Bilgileriniz güncellendi.", Profil.this, new Runnable() {
                                @Override
                                public void run() {

                                }
                            });

                            // Same focus reset as after loading: no field keeps focus and the
                            // keyboard is hidden.
                            LinearLayout dummy_id = findViewById(R.id.dummy_id);
                            dummy_id.requestFocus();
                            hideKeyboard();
                        }
                        else {
                            // For any status other than ok, the form and the pending photo are
                            // kept as they are.
                            DialogHelper.showOkDialog("", "Profil bilgileri güncellenirken hata oluştu.", Profil.this, new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    DialogHelper.showErrorDialog("Lütfen internetinizi kontrol ediniz.", Profil.this);
                }
            }
        });
        YukleTask.isPost = true;
        // encodedImage is not passed through urlEncode here because onActivityResult already
        // encoded it; the token and password are encoded now. With no photo picked, jpg carries an
        // empty value.
        YukleTask.postData = "jpg=" + encodedImage + "&token=" + AppUtils.urlEncode(AppUtils.userToken) + "&sifre=" + AppUtils.urlEncode(sifre);

        // The user id, username, full name and email travel URL-encoded in the query string.
        YukleTask.execute(getResources().getString(R.string.domain) + "/profil.php?komut=kaydet&kullanici_id=" + AppUtils.urlEncode(AppUtils.userId) + "&kull_adi=" + AppUtils.urlEncode(kull_adi) + "&ad_soyad=" + AppUtils.urlEncode(ad_soyad) + "&email=" + AppUtils.urlEncode(email));
        showLoading(false, "Bilgileriniz güncelleniyor...");
    }

    // Form verilerini doğrula
    public boolean validateInput() {
        // Checks run in a fixed order, and the first failure shows its dialog and returns false,
        // so the user sees one error at a time. Values are read once here, except the email, which
        // is reread after its spaces are removed.
        String kull_adi_d = usernameInput.getText().toString();
        String ad_soyad_d = fullNameInput.getText().toString();
        String email_d = emailInput.getText().toString();
        String sifre_d = passwordInput.getText().toString();
        String sifre_tekrar_d = passwordRepeatInput.getText().toString();

        if (kull_adi_d.length() == 0) {
            DialogHelper.showOkDialog("Hata", "Kullanıcı adınızı girin", this, null);
            return false;
        }

        if (ad_soyad_d.length() == 0) {
            DialogHelper.showOkDialog("Hata", "Ad ve Soyadınızı Girin", this, null);
            return false;
        }

        if (email_d.length() == 0) {
            DialogHelper.showOkDialog("Hata", "E-Mail adresinizi girin", this, null);
            return false;
        }

        if (emailInput.getText().toString().contains(" "))
            emailInput.setText(emailInput.getText().toString().replace(" ", ""));      // E-mail adresinde boşluk bırakma

        // Checked before the pattern, so a space gets its own message.
        if (usernameInput.getText().toString().contains(" ")) {
            DialogHelper.showOkDialog("Hata", "Kullanıcı Adında boşluk olmamalıdır!", this, null);
            return false;
        }

        Pattern pattern = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+\\/=?^_`\\{|\\}~-]+@[A-Z0-9.-]+\\.[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(emailInput.getText().toString());
        // Because of the ^ and $ anchors, find must match the whole string.
        boolean matchFound = matcher.find();

        if (!matchFound) {
            DialogHelper.showOkDialog("Hata", "Girilen e-mail formatı hatalı!", this, null);
            return false;
        }

        // Uses the value read at the top, anchored to the whole string, so any Turkish letter or
        // symbol outside the class fails.
        if (!Pattern.compile("^[0-9a-zA-Z-_]+$").matcher(kull_adi_d).find()) {
            DialogHelper.showOkDialog("Hata", "Kullancı adınız, türkçe olmayan harf, tire, alt tire veya rakam içermelidir, standart dışı sembol içermemelidir!", this, null);
            return false;
        }

        // Length is checked after the character set: "ab" fails, while names of 3 to 16 characters
        // pass.
        if (kull_adi_d.length() < 3 || kull_adi_d.length() > 16) {
            DialogHelper.showOkDialog("Hata", "Kullanıcı Adı 3 haneden küçük, 16 haneden büyük olmamalıdır!", this, null);
            return false;
        }

        // Allows ASCII letters, digits, spaces and the listed Turkish letters, so a hyphen or
        // apostrophe in a name fails.
        if (!Pattern.compile("^[a-zA-Z0-9 ğüşöçİĞÜŞÖÇı]+$").matcher(ad_soyad_d).find()) {
            DialogHelper.showOkDialog("Hata", "Adınız ve soyadınız, standart dışı sembol içermemelidir!", this, null);
            return false;
        }

        // A blank password skips every password check below.
        if (sifre_d.length() > 0) {
            if (sifre_tekrar_d.length() == 0) {
                DialogHelper.showOkDialog("Hata", "Tekrar Parolanızı girin", this, null);
                return false;
            }

            if (!sifre_d.equals(sifre_tekrar_d)) {
                DialogHelper.showOkDialog("Hata", "Girilen parolalar eşit değil !", this, null);
                return false;
            }

            // For example, "abc12" (5 characters) or a 17-character password fails; lengths 6 to
            // 16 pass.
            if (sifre_d.length() < 6 || sifre_d.length() > 16) {
                DialogHelper.showOkDialog("Hata", "Parolanız 6 haneden küçük, 16 haneden büyük olmamalıdır!", this, null);
                return false;
            }
            // Both double and single quotes are rejected.
            if (sifre_d.contains("\"") || sifre_d.contains("'")) {
                DialogHelper.showOkDialog("Hata", "Şifrede kullanılmaması gereken tırnak sembolleri mevcut!", this, null);
                return false;
            }
        }

        return true;
    }

    /**
     * Asks for any image through a chooser. Request code 1 is what onActivityResult matches to
     * accept the pick.
     */
    public void openGalleryPicker() {   // Galeri açma kodu
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Fotoğraf Seç"), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored for other request codes, or when the user backs out without a result.
        if(requestCode == 1 && resultCode == AppCompatActivity.RESULT_OK) {
            try {
                final Uri imageUri = data.getData();
                final Bitmap selectedImage;
                // try-with-resources closes the stream after decoding. decodeStream returns null
                // for data it cannot decode, and the getWidth call below then throws into the
                // catch.
                try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                    selectedImage = BitmapFactory.decodeStream(imageStream);
                }

                // Scales to a fixed width of 144 px and keeps the aspect ratio. A 1000x750 image
                // gives a ratio of 1.333 and a height of round(144 / 1.333) = 108.
                float aspectRatio = selectedImage.getWidth() / (float) selectedImage.getHeight();
                int width = 144;
                int height = Math.round(width / aspectRatio);

                // Passing false turns off bilinear filtering during scaling.
                Bitmap resim_galeri = Bitmap.createScaledBitmap(
                        selectedImage, width, height, false);

                profileImage.setImageDrawable(new BitmapDrawable(getResources(), resim_galeri));

                ByteArrayOutputStream ss = new ByteArrayOutputStream();
                // Quality 100 means the only size reduction comes from the 144 px scaling.
                resim_galeri.compress(Bitmap.CompressFormat.JPEG, 100, ss);
                // NO_WRAP keeps the Base64 on one line, and urlEncode then escapes its +, / and =
                // so they survive inside the jpg form field.
                String encoded = Base64.encodeToString(ss.toByteArray(), Base64.NO_WRAP);

                encodedImage = AppUtils.urlEncode(encoded);
            } catch (Exception | OutOfMemoryError ex) {
                ex.printStackTrace();
                DialogHelper.showErrorDialog("Seçilen resim okunamadı!", Profil.this);
            }
        }
    }

    /**
     * Calls must alternate. A show creates a new dialog and replaces the stored reference, and a
     * dismiss reaches only the latest one.
     */
    public void showLoading(boolean dismiss, String yazi) {
        if (dismiss) {
            progressDialog.dismiss();
        } else {
            progressDialog = new ProgressDialog(this);
            // Non-cancelable, so the back key cannot close it while a request is pending; only the
            // callback's dismiss removes it.
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(yazi);
            progressDialog.show();
        }
    }

    public void hideKeyboard() { // Klavyeyi gizle
        // The window token of the activity's content view hides the keyboard no matter which field
        // has focus.
        View view = this.findViewById(android.R.id.content);

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void finish() {
        // Every exit plays the backward slide, including the toolbar arrow and the sign-out and
        // error paths.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

}
