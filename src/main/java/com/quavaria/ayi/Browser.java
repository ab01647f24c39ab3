/*
 * Shows the page from the "url" intent extra in a full-screen WebView and keeps the user on it
 * until a countdown ends. onCreate sets up the WebView and starts a background thread that updates
 * the close button once a second. When the thread finishes it sets timeMiss, the flag that the
 * close button, onBackPressed and onDestroy all read. Only an activity that stayed open past the
 * countdown reports completion through AppUtils.browserAdResult.
 */
package com.quavaria.ayi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.listing.AppUtils;

public class Browser extends AppCompatActivity{

    public WebView webView;
    public String url;
    /**
     * Starts false and is set to true only by the countdown thread after its last tick; until then
     * the close button and back navigation do nothing.
     */
    public boolean timeMiss = false;
    public Button closeButton;

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and fullscreen flags are set before setContentView, because window
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_browser);
        webView = findViewById(R.id.web_browser);
        closeButton = findViewById(R.id.btn_gec);

        Intent intentCalistir = getIntent();
        url = intentCalistir.getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().enableSmoothTransition();
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself, so navigation stays
                // inside this activity instead of opening another app.
                return false;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timeMiss) {
                    finish();
                }
            }
        });

        // Counts down on the close button; the page can only be left once it reaches zero
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // sayac starts at the wait length and drops by one after each one-second
                    // sleep. With splashWaitSeconds of 3 the button shows 3, 2, 1 and then X after
                    // about three seconds; a value of zero or less goes straight to X.
                    int sayac = AppUtils.splashWaitSeconds;
                    int i;
                    for(i=0; i<AppUtils.splashWaitSeconds; i++){
                        // The posted Runnable needs an effectively final copy because sayac keeps
                        // changing inside the loop.
                        final int finalSayac = sayac;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeButton.setText(String.valueOf(finalSayac));
                            }
                        });
                        Thread.sleep(1000);
                        sayac-=1;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeButton.setText("X");
                        }
                    });
                    // Set after the X is posted, so a tap can close the page only once the wait is
                    // over.
                    timeMiss = true;
                }
                catch(Exception e){
                    // If the sleep is interrupted, the exception is only logged and timeMiss stays
                    // false.
                    Log.i("sky", e.getMessage());
                }
            }
        });
        t.start();
    }


    @Override
    public void onBackPressed(){
        // Back presses are ignored while the countdown runs.
        if(timeMiss) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if(timeMiss) {
            // A completed viewing is recorded only when the user waited out the timer; destroying
            // the activity earlier leaves browserAdResult unchanged.
            AppUtils.browserAdResult = "ok";
        }
        super.onDestroy();
    }
}
