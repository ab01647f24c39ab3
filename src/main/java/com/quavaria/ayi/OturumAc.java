/*
 * Runs a sign-in screen with three panels (login, registration and password reset) that live in
 * one layout and are switched by visibility. onCreate finds the views and attaches the listener
 * fields below. Each submit listener first calls its validate method, which may show an error
 * dialog and may strip spaces from input fields, then reads the fields and sends a request through
 * AppUtils.HttpTask. showProgress(false, ...) opens a spinner after the request starts, and each
 * result callback calls showProgress(true, ...) first to close it before it parses the JSON array
 * reply. A successful login or registration stores the returned id and token in AppUtils, saves
 * them through UserDbHelper, subscribes to a messaging topic and closes the screen through the
 * overridden finish.
 */
package com.quavaria.ayi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;

import app.listing.AppUtils;
import app.listing.DialogHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class OturumAc extends AppCompatActivity {
    /**
     * Holds the spinner from the last showProgress(false, ...) call. Each call replaces the
     * reference with a new dialog, and dismissal always acts on whichever dialog was opened last.
     */
    public ProgressDialog progressDialog;

    public TextView loginLinkRegister;
    public TextView loginLinkReset;
    public TextView createAccountLink;
    public TextView forgotPasswordLink;
    /**
     * Declared as TextView but bound in onCreate to the reset panel's tb_email input.
     * validateReset reads it, may rewrite it, and resetPasswordClick then reads it.
     */
    public TextView resetEmail;
    public TextView resetUsername;

    /**
     * Found again on every forgotPasswordClick and used only to take focus. It refers to the same
     * view as resetEmail.
     */
    public EditText resetEmailInput;
    /**
     * Accepts either an email or a username. The value is sent as the kullanici_adi parameter in
     * both cases.
     */
    public EditText loginEmail;
    public EditText loginPassword;
    public EditText registerUsername;
    public EditText registerFullName;
    public EditText registerEmail;
    public EditText registerPassword;
    public EditText passwordConfirm;

    /**
     * Bound each time the registration panel is shown. It is the same tb_kull_adi view as
     * registerUsername and is used here only to take focus.
     */
    public EditText registerUsernameInput;

    /**
     * Only one of the three panels is VISIBLE at a time. Every switching listener sets all three
     * so that no earlier state is left showing.
     */
    public View loginLayout;
    public View registerLayout;
    public View resetLayout;

    public ImageView backButton;

    /**
     * Switches to the registration panel, focuses its username field and asks the window to show
     * the soft keyboard.
     */
    public View.OnClickListener createAccountClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);
            resetLayout.setVisibility(View.GONE);
            registerUsernameInput = (EditText) registerLayout.findViewById(R.id.tb_kull_adi);
            registerUsernameInput.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    };

    public View.OnClickListener registerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // validateRegister may remove spaces from registerEmail. Reading the fields after it
            // returns means the cleaned email is the one sent.
            if (!validateRegister()) return;

            final String kull_adi_Register = registerUsername.getText().toString();
            String ad_soyad = registerFullName.getText().toString();
            String email_Register = registerEmail.getText().toString();
            String parola_Register = registerPassword.getText().toString();
            AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
                @Override
                public void onResult(String resp) {
                    showProgress(true, "");
                    try {
                        // The reply is expected to be a JSON array of objects, each with a sonuc
                        // key. Every element is handled in turn. A parse failure or a missing key
                        // jumps to the catch below.
                        JSONArray reader = new JSONArray(resp);
                        for (int i = 0; i < reader.length(); i++) {
                            JSONObject JsonData = reader.getJSONObject(i);
                            String sonuc = JsonData.getString("sonuc");
                            if (sonuc.equals("ok")) {
                                // The id and token are kept in static AppUtils fields so that
                                // other screens can read the session after this activity finishes.
                                AppUtils.userId = JsonData.getString("id");
                                AppUtils.userToken = JsonData.getString("token");
                                AppUtils.mainActivity.updateProfileMenu(false, true);

                                AppUtils.UserDbHelper.initDatabase(OturumAc.this);
                                // Passes the username typed here, not one returned by the server,
                                // together with the returned id and token.
                                AppUtils.UserDbHelper.saveUserIfEmpty(AppUtils.userId, kull_adi_Register, AppUtils.userToken);

                                FirebaseMessaging.getInstance().subscribeToTopic("genel-uyeler").addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        task.isSuccessful();
                                    }
                                });

                                // Uses the application-level base context rather than this
                                // activity, which is finished right afterwards.
                                AppUtils.fetchFirebaseToken(getBaseContext());

                                // This activity closes only when the user confirms the dialog, so
                                // the registration result stays on screen until then.
                                DialogHelper.showOkDialog("Kayıt Olma Başarılı", "Kayıt olundu ve Oturum açıldı. Giriş ve şifre bilgileriniz e-mail adresinize gönderildi.", OturumAc.this, new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            } else if (sonuc.equals("hata")) {
                                // Only the reasons kull_adi and email produce a dialog. Any other
                                // sebep value leaves the screen unchanged with the spinner already
                                // closed.
                                String sebep = JsonData.getString("sebep");
                                if (sebep.equals("kull_adi")) {
                                    DialogHelper.showErrorDialog("Girilen kullanıcı adı zaten kayıtlı!", OturumAc.this);
                                }
                                if (sebep.equals("email")) {
                                    DialogHelper.showErrorDialog("Girilen e-mail adresi zaten kayıtlı!", OturumAc.this);
                                }
                            }
                        }
                    } catch (Exception e1) {
                        DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz. (kullanıcı adı, e-mail kısmı)");
                    }
                }
            });
            YukleTask.isPost = true;
            // The password goes in the POST body, while the username, email and full name are
            // URL-encoded into the query string built on the next line.
            YukleTask.postData = "sifre=" + AppUtils.urlEncode(parola_Register);
            YukleTask.execute(getResources().getString(R.string.domain) + "/register.php?kullanici_adi=" + AppUtils.urlEncode(kull_adi_Register) + "&email=" + AppUtils.urlEncode(email_Register) + "&ad_soyad=" + AppUtils.urlEncode(ad_soyad));
            showProgress(false, "Kayıt olunuyor... Lütfen bekleyin...");
        }
    };

    /**
     * Shared by the "tv_giris_yap" links on both the registration and reset panels. It shows the
     * login panel and focuses its email field.
     */
    public View.OnClickListener showLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) { 
            loginLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);
            resetLayout.setVisibility(View.GONE);
            loginEmail = (EditText) loginLayout.findViewById(R.id.tb_email);
            loginEmail.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    };

    public View.OnClickListener loginClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // validateLogin may strip spaces from loginEmail. The read on the next lines therefore
            // gets the cleaned text.
            if (!validateLogin()) return;

            final String kull_adi = loginEmail.getText().toString();
            final String sifre = loginPassword.getText().toString();

            AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
                @Override
                public void onResult(String resp) {
                    showProgress(true, "");
                    try {
                        JSONArray reader = new JSONArray(resp);
                        for (int i = 0; i < reader.length(); i++) {
                            JSONObject JsonData = reader.getJSONObject(i);
                            String sonuc = JsonData.getString("sonuc");
                            // Any sonuc other than "ok" counts as wrong credentials. Unlike
                            // registration, the reason is not read.
                            if (sonuc.equals("ok")) {
                                AppUtils.userId = JsonData.getString("id");
                                AppUtils.userToken = JsonData.getString("token");
                                AppUtils.mainActivity.updateProfileMenu(false, true);
                                AppUtils.UserDbHelper.initDatabase(OturumAc.this);
                                AppUtils.UserDbHelper.saveUserIfEmpty(AppUtils.userId, kull_adi, AppUtils.userToken);

                                DialogHelper.showToast("Giriş başarılıyla yapıldı");

                                FirebaseMessaging.getInstance().subscribeToTopic("genel-uyeler").addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) { task.isSuccessful(); }
                                });

                                AppUtils.fetchFirebaseToken(getBaseContext());

                                // Closes right after a successful login, with no confirmation
                                // dialog. The toast above still appears after the activity is
                                // gone.
                                finish();
                            }else {
                                DialogHelper.showErrorDialog("Kullanıcı adı veya şifre yanlış!", OturumAc.this);
                            }
                        }
                    } catch (Exception e1) {
                        DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz.");
                    }
                }
            });
            YukleTask.isPost = true;
            YukleTask.postData = "sifre=" + AppUtils.urlEncode(sifre);
            YukleTask.execute(getResources().getString(R.string.domain) + "/login.php?kullanici_adi=" + AppUtils.urlEncode(kull_adi));
            showProgress(false, "Giriş yapılıyor...");
        }
    };

    /**
     * Switches to the reset panel. The lookup is scoped to resetLayout because the login panel
     * also has a view with the id tb_email.
     */
    public View.OnClickListener forgotPasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loginLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.GONE);
            resetLayout.setVisibility(View.VISIBLE);
            resetEmailInput = (EditText) resetLayout.findViewById(R.id.tb_email);
            resetEmailInput.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    };

    public View.OnClickListener resetPasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // validateReset may strip spaces from resetEmail before the values below are read.
            if (!validateReset()) return;

            final String kull_adi_SifremiUnuttum = resetUsername.getText().toString();
            final String email_SifremiUnuttum = resetEmail.getText().toString();

            AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
                @Override
                public void onResult(String resp) {
                    showProgress(true, "");
                    try {
                        JSONArray reader = new JSONArray(resp);
                        for (int i = 0; i < reader.length(); i++) {
                            JSONObject JsonData = reader.getJSONObject(i);
                            String sonuc = JsonData.getString("sonuc");

                            if (sonuc.equals("ok")) {
                                // After the user confirms, the callback clicks the reset panel's
                                // login link, which runs showLoginClick and returns to the login
                                // panel without closing the activity.
                                DialogHelper.showOkDialog("", "Sıfırlama bilgileri e-mail adresinize gönderildi.", OturumAc.this, new Runnable() {
                                    @Override
                                    public void run() {
                                        TextView tv_giris_yap = (TextView) resetLayout.findViewById(R.id.tv_giris_yap);
                                        tv_giris_yap.performClick();
                                    }
                                });
                            } else {
                                // Any sonuc other than "ok" is reported as an unknown user.
                                DialogHelper.showErrorDialog("Kullanıcı bulunamadı!", OturumAc.this);
                            }
                        }
                    } catch (Exception e1) {
                        DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz.");
                    }
                }
            });
            // isPost is not set for this request, so both values travel only in the URL query
            // string.
            YukleTask.execute(getResources().getString(R.string.domain) + "/sifremi_unuttum.php?kullanici_adi=" + AppUtils.urlEncode(kull_adi_SifremiUnuttum) + "&email=" + AppUtils.urlEncode(email_SifremiUnuttum));
            showProgress(false, "İstek yollanıyor...");
        }
    };

    /**
     * Closes the screen through the overridden finish, which also hides the keyboard and plays the
     * slide animation.
     */
    public View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) 
    
    {
        super.onCreate(savedInstanceState);
        // The login, registration and reset panels all come from this one layout. Later lookups
        // are scoped to each panel because the panels reuse ids such as tb_email, tb_parola,
        // tb_kull_adi and tv_giris_yap.
        setContentView(R.layout.activity_login);

        backButton = (ImageView) findViewById(R.id.img_geri);
        backButton.setOnClickListener(backClick);

        loginLayout = findViewById(R.id.layout_login);
        registerLayout = findViewById(R.id.layout_register);
        resetLayout = findViewById(R.id.layout_sifremi_unuttum);

        Button btn_giris_yap = (Button) loginLayout.findViewById(R.id.btn_giris_yap);
        btn_giris_yap.setOnClickListener(loginClick);

        loginPassword = (EditText) loginLayout.findViewById(R.id.tb_parola);

        createAccountLink = (TextView) loginLayout.findViewById(R.id.tv_hesap_olustur);
        createAccountLink.setOnClickListener(createAccountClick);

        forgotPasswordLink = (TextView) loginLayout.findViewById(R.id.tv_sifremi_unuttum);
        forgotPasswordLink.setOnClickListener(forgotPasswordClick);

        loginLinkRegister = (TextView) registerLayout.findViewById(R.id.tv_giris_yap);
        loginLinkRegister.setOnClickListener(showLoginClick);

        Button btn_kayit_ol = (Button) registerLayout.findViewById(R.id.btn_kayit_ol);
        btn_kayit_ol.setOnClickListener(registerClick);

        registerUsername = (EditText) registerLayout.findViewById(R.id.tb_kull_adi);
        registerFullName = (EditText) registerLayout.findViewById(R.id.tb_ad_soyad);
        registerEmail = (EditText) registerLayout.findViewById(R.id.tb_email);
        registerPassword = (EditText) registerLayout.findViewById(R.id.tb_parola);
        passwordConfirm = (EditText) registerLayout.findViewById(R.id.tb_parola_tekrar);

        loginLinkReset = (TextView) resetLayout.findViewById(R.id.tv_giris_yap);
        loginLinkReset.setOnClickListener(showLoginClick);

        Button btn_sifirlama_linki = (Button) resetLayout.findViewById(R.id.btn_sifirlama_linki);
        btn_sifirlama_linki.setOnClickListener(resetPasswordClick);

        // The reset panel's tb_email and tb_kull_adi are bound as TextView. The validate and
        // submit code uses only getText and setText on them.
        resetEmail = (TextView) resetLayout.findViewById(R.id.tb_email);
        resetUsername = (TextView) resetLayout.findViewById(R.id.tb_kull_adi);

        AppUtils.applyStatusBarColor(this);

        // Starts on the login panel with its email field focused, the same state that
        // showLoginClick restores.
        loginEmail = (EditText) loginLayout.findViewById(R.id.tb_email);
        loginEmail.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure, showing one dialog and
     * returning false. The empty-field checks come first, so later checks can assume every field
     * has text.
     */
    public boolean validateRegister() {
        String kull_adi_Register = registerUsername.getText().toString();
        String ad_soyad = registerFullName.getText().toString();
        String email_Register = registerEmail.getText().toString();
        String parola_Register = registerPassword.getText().toString();
        String parola_Register_Tekrar = passwordConfirm.getText().toString();

        if (kull_adi_Register.length() == 0) {
            DialogHelper.showOkDialog("Hata", "Kullanıcı adınızı girin", OturumAc.this, null);
            return false;
        }

        if (ad_soyad.length() == 0) {
            DialogHelper.showOkDialog("Hata", "Ad ve Soyadınızı Girin", OturumAc.this, null);
            return false;
        }

        if (email_Register.length() == 0) {
            DialogHelper.showOkDialog("Hata", "E-Mail adresinizi girin", OturumAc.this, null);
            return false;
        }

        if (parola_Register.length() == 0) {
            DialogHelper.showOkDialog("Hata", "Parolanızı girin", OturumAc.this, null);
            return false;
        }

        if (parola_Register_Tekrar.length() == 0) {
            DialogHelper.showOkDialog("Hata", "Tekrar Parolanızı girin", OturumAc.this, null);
            return false;
        }

        if (registerEmail.getText().toString().contains(" ")) {
            registerEmail.setText(registerEmail.getText().toString().replace(" ", ""));
            email_Register = registerEmail.getText().toString();
        }

        // Spaces in the username are rejected rather than stripped, unlike the email field.
        if (registerUsername.getText().toString().contains(" ")) {
            DialogHelper.showOkDialog("Hata", "Kullanıcı Adında boşluk olmamalıdır!", OturumAc.this, null);
            return false;
        }

        if (!parola_Register.equals(parola_Register_Tekrar)) {
            DialogHelper.showOkDialog("Hata", "Girilen parolalar eşit değil !", OturumAc.this, null);
            return false;
        }

        Pattern regex = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+\\/=?^_`\\{|\\}~-]+@[A-Z0-9.-]+\\.[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = regex.matcher(email_Register);
        boolean matchFound = matcher.find();
        if (!matchFound) {
            DialogHelper.showOkDialog("Hata", "Girilen e-mail formatı hatalı!", OturumAc.this, null);
            return false;
        }

        Pattern regexReg = Pattern.compile("^[0-9a-zA-Z-_]+$");
        Matcher matcherReg = regexReg.matcher(kull_adi_Register);
        if (!matcherReg.find()) {
            DialogHelper.showOkDialog("Hata", "Kullanc\u0131 ad\u0131n\u0131z, t\u00fcrk\u00e7e olmayan harf, tire, alt tire veya rakam i\u00e7ermelidir, standart d\u0131\u015f\u0131 sembol i\u00e7ermemelidir!", OturumAc.this, null);
            return false;
        }

        // Allows ASCII letters, digits, spaces and the listed Turkish letters. For example, "Ayşe
        // Yılmaz" passes and "Ayşe-Yılmaz" fails on the dash.
        Pattern regexAdSoyadi = Pattern.compile("^[a-zA-Z0-9 ğüşöçİĞÜŞÖÇı]+$");
        Matcher matcherAdSoyadi = regexAdSoyadi.matcher(ad_soyad);
        if (!matcherAdSoyadi.find()) {
            DialogHelper.showOkDialog("Hata", "Ad\u0131n\u0131z ve soyad\u0131n\u0131z, standart d\u0131\u015f\u0131 sembol i\u00e7ermemelidir!", OturumAc.this, null);
            return false;
        }

        // Both bounds are inclusive. "abc12" (5 characters) fails, while "abc123" (6) and any
        // 16-character password pass.
        if (parola_Register.length() < 6 || parola_Register.length() > 16) {
            DialogHelper.showOkDialog("Hata", "Parolan\u0131z 6 haneden k\u00fc\u00e7\u00fck, 16 haneden b\u00fcy\u00fck olmamal\u0131d\u0131r!", OturumAc.this, null);
            return false;
        }

        // Rejects passwords that contain a double or a single quote character.
        if (parola_Register.contains("\"") || parola_Register.contains("'")) {
            DialogHelper.showOkDialog("Hata", "\u015eifrede kullan\u0131lmamas\u0131 gereken t\u0131rnak sembolleri mevcut!", OturumAc.this, null);
            return false;
        }

        // The username length bound is 3 to 16, inclusive. "ab" fails and "abc" passes.
        if (kull_adi_Register.length() < 3 || kull_adi_Register.length() > 16) {
            DialogHelper.showOkDialog("Hata", "Kullan\u0131c\u0131 Ad\u0131 3 haneden k\u00fc\u00e7\u00fck, 16 haneden b\u00fcy\u00fck olmamal\u0131d\u0131r!", OturumAc.this, null);
            return false;
        }

        return true;
    }

    /**
     * Checks only that both fields are non-empty and strips spaces from the email or username
     * field. Format is not checked here, because that field may hold either a username or an
     * email.
     */
    public boolean validateLogin() {
        if (loginEmail.getText().toString().length() == 0) {
            DialogHelper.showOkDialog("Hata", "E-Mail veya Kullan\u0131c\u0131 ad\u0131n\u0131z\u0131 girin", OturumAc.this, null);
            return false;
        }
        if (loginPassword.getText().toString().length() == 0) {
            DialogHelper.showOkDialog("Hata", "Parolan\u0131z\u0131 girin", OturumAc.this, null);
            return false;
        }
        if (loginEmail.getText().toString().contains(" ")) {
            loginEmail.setText(loginEmail.getText().toString().replace(" ", ""));
        }
        return true;
    }

    /**
     * Repeats the registration rules that apply to the username and email: empty checks, email
     * space stripping, no spaces in the username, and the same email and username patterns. The
     * length limits are not checked here.
     */
    public boolean validateReset() {
        String kull_adi_SifremiUnuttum = resetUsername.getText().toString();
        String email_SifremiUnuttum = resetEmail.getText().toString();

        if (kull_adi_SifremiUnuttum.length() == 0) {
            DialogHelper.showOkDialog("Hata", "Kullan\u0131c\u0131 ad\u0131n\u0131z\u0131 girin", OturumAc.this, null);
            return false;
        }
        if (email_SifremiUnuttum.length() == 0) {
            DialogHelper.showOkDialog("Hata", "E-Mail adresinizi girin", OturumAc.this, null);
            return false;
        }
        if (resetEmail.getText().toString().contains(" ")) {
            resetEmail.setText(resetEmail.getText().toString().replace(" ", ""));
            email_SifremiUnuttum = resetEmail.getText().toString();
        }
        if (resetUsername.getText().toString().contains(" ")) {
            DialogHelper.showOkDialog("Hata", "Kullan\u0131c\u0131 Ad\u0131nda bo\u015fluk olmamal\u0131d\u0131r!", OturumAc.this, null);
            return false;
        }

        Pattern regex = Pattern.compile("^[a-zA-Z0-9.!#$%&'*+\\/=?^_`\\{|\\}~-]+@[A-Z0-9.-]+\\.[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = regex.matcher(email_SifremiUnuttum);
        boolean matchFound = matcher.find();
        if (!matchFound) {
            DialogHelper.showOkDialog("Hata", "Girilen e-mail formatı hatalı!", OturumAc.this, null);
            return false;
        }

        Pattern regexReg = Pattern.compile("^[0-9a-zA-Z-_]+$");
        Matcher matcherReg = regexReg.matcher(kull_adi_SifremiUnuttum);
        if (!matcherReg.find()) {
            DialogHelper.showOkDialog("Hata", "Kullanc\u0131 ad\u0131n\u0131z, t\u00fcrk\u00e7e olmayan harf, tire, alt tire veya rakam i\u00e7ermelidir, standart d\u0131\u015f\u0131 sembol i\u00e7ermemelidir!", OturumAc.this, null);
            return false;
        }

        return true;
    }

    /**
     * When iptal is true, it dismisses the current dialog. Otherwise it builds a new
     * non-cancelable spinner showing yazi. Callers pair one false call after starting a request
     * with one true call at the start of its result callback.
     */
    public void showProgress(boolean iptal, String yazi) {
        if (iptal) {
            progressDialog.dismiss();
        } else {
            // Because setCancelable(false) is used, the user cannot close the spinner, so it stays
            // until the result callback dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(yazi);
            progressDialog.show();
        }
    }

    /**
     * Hides the soft keyboard using the content root's window token. It does nothing if that root
     * view is not found.
     */
    public void hideKeyboard() {
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    /**
     * Every exit path goes through this method: the back button, a successful login, and the
     * registration OK dialog. Each therefore hides the keyboard and plays the slide-in-left and
     * slide-out-right transition.
     */
    @Override
    public void finish() {
        super.finish();
        hideKeyboard();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
