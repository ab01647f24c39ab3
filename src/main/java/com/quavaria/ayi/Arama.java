/*
 * Runs the search screen. On start it hides two template views, fills a history list from the
 * stored search history and a flexbox of popular terms fetched over HTTP, and wires the search
 * box. Each edit is debounced through handler for 300 ms before performSearch fetches matches and
 * puts them in items. items is the same list object held by RowAdapter, so code that changes it
 * calls refreshAdapter afterwards. searchTask keeps the latest request so that a newer search can
 * cancel it. Tapping a history or popular entry fills the search box, and that edit starts a
 * search in the same way.
 */
package com.quavaria.ayi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import app.listing.AppItem;
import app.listing.AppUtils;
import app.listing.DialogHelper;
import app.listing.NoResultsItem;
import app.listing.RowAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Arama extends AppCompatActivity {
    /**
     * Used only for the search debounce. Each edit clears it of pending runnables before posting a
     * new one.
     */
    public Handler handler = new Handler();
    public RowAdapter adapter;
    /**
     * Created once in onCreate and passed to RowAdapter. It is cleared and refilled in place,
     * never replaced.
     */
    public ArrayList<Object> items;
    public RecyclerView recyclerView;
    public EditText searchBox;
    public ImageView loadingImage;
    /**
     * The most recent search request, kept so that performSearch can cancel it before starting
     * another.
     */
    public AppUtils.HttpTask searchTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arama);

        final NestedScrollView arama_oncesi = findViewById(R.id.arama_oncesi);
        final TextView sablon = findViewById(R.id.sablon);
        final FrameLayout sablon_gecmis = findViewById(R.id.sablon_gecmis);

        // The templates stay in the layout only as sources: createPopularView and
        // createHistoryView inflate fresh copies of them.
        sablon.setVisibility(View.GONE);
        sablon_gecmis.setVisibility(View.GONE);

        ImageView gecmisi_sil = findViewById(R.id.gecmisi_sil);
        gecmisi_sil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The positive button deletes all stored history with TYPE_DELETE
                                // and an empty argument, then hides the history section. The
                                // negative button does nothing.
                                AppUtils.HistoryTask aramaGecmisi = new AppUtils.HistoryTask(new AppUtils.HistoryTask.HistoryListener() {
                                    @Override
                                    public void onResult(Object result) {
                                        findViewById(R.id.gecmis).setVisibility(View.GONE);
                                    }
                                });
                                aramaGecmisi.setTask(AppUtils.HistoryTask.TYPE_DELETE, "");
                                aramaGecmisi.execute();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(Arama.this);
                builder.setMessage("Tüm geçmiş aramaları temizle ?").setPositiveButton("Evet", dialogClickListener)
                        .setNegativeButton("Hayır", dialogClickListener).setCancelable(true).show();
            }
        });

        final FlexboxLayout flboxLayout = findViewById(R.id.flexBox);
        final LinearLayout linearlayout_gecmis = findViewById(R.id.linearlayout_gecmis);

        /* SEARCH HISTORY */

        AppUtils.HistoryTask aramaGecmisi = new AppUtils.HistoryTask(new AppUtils.HistoryTask.HistoryListener() {
            @Override
            public void onResult(Object result) {
                // Each stored entry's searchText becomes one clickable row. An empty list hides
                // the whole history section.
                List<app.listing.SearchHistory> gecmis = (List<app.listing.SearchHistory>) result;
                for (int i = 0; i < gecmis.size(); i++) {
                    final String yazi = gecmis.get(i).searchText;
                    linearlayout_gecmis.addView(createHistoryView(yazi));
                }
                if (gecmis.size() == 0) {
                    findViewById(R.id.gecmis).setVisibility(View.GONE);
                }
            }
        });
        aramaGecmisi.setTask(AppUtils.HistoryTask.TYPE_HISTORY, "");
        aramaGecmisi.execute();

        /* TOP LOADING */

        AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    // Expects a JSON array of objects that each have a "kelime" string, and each
                    // becomes a chip in the flexbox. An empty array hides the popular card. Any
                    // parse error opens an error dialog that includes the exception message.
                    JSONArray reader = new JSONArray(result);
                    if (reader.length() > 0) {
                        for (int i = 0; i < reader.length(); i++) {
                            JSONObject data = reader.getJSONObject(i);
                            final String yazi = data.getString("kelime");
                            flboxLayout.addView(createPopularView(yazi));
                        }
                    } else {
                        findViewById(R.id.populer_aramalar_cv).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    DialogHelper.showErrorDialog("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz. (TAG Load)" + "\n\n" + e.getMessage(), getApplicationContext());
                }
            }
        });

        try {
            // The URL is the domain string resource plus /arama_ust.php. Any exception while
            // starting the request is swallowed.
            YukleTask.execute(getResources().getString(R.string.domain) + "/arama_ust.php");
        } catch (Exception e) {
        }

        loadingImage = findViewById(R.id.yukleniyor);

        // Glide loads the animated asset into the loading indicator with disk caching off and
        // memory caching allowed, and shows the search drawable until it loads.
        Glide.with(this).load(Uri.parse("file:///android_asset/search.gif"))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .placeholder(R.drawable.search)
                .into(loadingImage);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        AppUtils.setupRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));

        searchBox = findViewById(R.id.arama_kutusu);

        AppUtils.applyStatusBarColor(this);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Arama..");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_toolbar_geri));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Arama.this.finish();
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For non-empty text: the text is stored in AppUtils.searchText, the results list
                // is shown and the pre-search panel is hidden. Whitespace-only text such as "  "
                // is cleared with setText(""), which runs this watcher again with empty text and
                // so lands in the branch below. Any other text shows the spinner, empties the list
                // and replaces any pending search with a new one 300 ms away. Typing "abc" quickly
                // therefore searches once, for "abc", 300 ms after the last key.
                if (searchBox.getText().toString().length() >= 1) {
                    AppUtils.searchText = searchBox.getText().toString();
                    recyclerView.setVisibility(View.VISIBLE);
                    arama_oncesi.setVisibility(View.GONE);
                    String str = searchBox.getText().toString();
                    if (str.trim().length() == 0) {
                        searchBox.setText("");
                        return;
                    } else {
                        loadingImage.setVisibility(View.VISIBLE);
                        if (items != null) {
                            items.clear();
                            if (adapter != null) {
                                refreshAdapter();
                            }
                        }
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                performSearch();
                            }
                        }, 300);
                    }
                }
                // Checked after the branch above, so empty text, whether typed or set there,
                // restores the pre-search panel, hides the spinner and empties the results.
                if (searchBox.getText().toString().length() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    arama_oncesi.setVisibility(View.VISIBLE);
                    loadingImage.setVisibility(View.INVISIBLE);

                    if (items != null) {
                        items.clear();
                        if (adapter != null) {
                            refreshAdapter();
                        }
                    }
                }
            }
        });

        // The list and adapter are created after the watcher is added; the watcher's null checks
        // cover edits made before this point.
        items = new ArrayList<>();
        setupAdapter();

        EditText searchView = findViewById(R.id.arama_kutusu);
        searchView.requestFocus();
        // The search box has focus and the keyboard opens with the screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void hideKeyboard() {
        final View view = findViewById(android.R.id.content);
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public View createPopularView(final String yazi) {
        LayoutInflater inflater = getLayoutInflater();
        // The whole activity layout is inflated only to get a fresh copy of the template. The copy
        // must be removed from its parent before it can be added to the flexbox, and its id is
        // changed so it no longer carries the template's id.
        View root = inflater.inflate(R.layout.activity_arama, null);
        final TextView tvPop = root.findViewById(R.id.sablon);
        ViewGroup vg = (ViewGroup) tvPop.getParent();
        vg.removeView(tvPop);
        tvPop.setText(yazi);
        tvPop.setId(0);
        tvPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text fires the search box watcher, which starts a search for this
                // term.
                setSearchText(yazi);
            }
        });
        return tvPop;
    }

    public View createHistoryView(final String yazi) {
        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(R.layout.activity_arama, null);
        final FrameLayout frameLayout = root.findViewById(R.id.sablon_gecmis);
        // The term goes on the inner TextView, but the click handler is on the whole frame, so
        // tapping anywhere in the row fills the search box.
        final TextView tv_sablon_gecmis = frameLayout.findViewById(R.id.tv_sablon_gecmis);
        tv_sablon_gecmis.setText(yazi);

        ViewGroup vg = (ViewGroup) frameLayout.getParent();
        vg.removeView(frameLayout);
        frameLayout.setId(0);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchText(yazi);
            }
        });
        return frameLayout;
    }

    public void setSearchText(String yazi) {
        searchBox.setText(yazi);
        // Puts the cursor after the inserted term.
        searchBox.setSelection(yazi.length());
    }

    public void performSearch() {
        // A search still waiting for its answer is cancelled, so that answer never joins the new
        // results.
        if (searchTask != null) {
            // cancel(true) also allows the running request to be interrupted.
            searchTask.cancel(true);
        }
        if (items != null) {
            items.clear();
            if (adapter != null) {
                refreshAdapter();
            }
        }

        AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {
                // The spinner is hidden as soon as any answer arrives, including one that fails to
                // parse.
                loadingImage.setVisibility(View.INVISIBLE);
                try {
                    JSONArray reader = new JSONArray(result);
                    for (int i = 0; i < reader.length(); i++) {
                        JSONObject data = reader.getJSONObject(i);
                        String uygulama_id = data.getString("id");
                        String app_id = data.getString("app_id");
                        String icon_url = data.getString("icon_url");
                        String baslik = data.getString("baslik");
                        String mod_kisa_aciklama = data.getString("mod_kisa_aciklama");
                        String puan = data.getString("puan");
                        String gelistirici = data.getString("gelistirici");
                        // Each object must have all seven string keys. A missing key throws a
                        // JSONException, which shows the toast below instead of refreshing the
                        // list.
                        items.add(new AppItem(uygulama_id, app_id, icon_url, baslik, gelistirici, mod_kisa_aciklama, puan, true, false, false, "", false));
                    }
                    // An empty result shows a single NoResultsItem row.
                    if (reader.length() == 0) {
                        items.add(new NoResultsItem());
                    }
                    refreshAdapter();
                } catch (Exception e) {
                    DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz.");
                }
            }
        });

        try {
            // The query is URL-encoded as UTF-8, so "a b" is sent as "a+b". Only page 1 is
            // requested. searchTask is set before execute so that the next search can cancel this
            // one.
            String aranan_kelime = URLEncoder.encode(searchBox.getText().toString(), "utf-8");
            if (aranan_kelime.length() >= 1) {
                searchTask = YukleTask;
                YukleTask.execute(getResources().getString(R.string.domain) + "/arama.php?sayfa=1&kelime=" + aranan_kelime);
            }
        } catch (Exception e) {
        }
    }

    public void setupAdapter() {
        adapter = new RowAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    public void refreshAdapter() {
        // Clears the recycled view holders, so that after notifyDataSetChanged every row is bound
        // to a newly created holder.
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is closed, and a slide-out transition replaces the default one.
        hideKeyboard();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
