/*
 * Shows a category's newest apps in a paged list with pull-to-refresh and load-on-scroll.
 * onViewCreated wires the views and listeners, then loadPage requests page 1; each response is
 * parsed into AppItem rows appended to items, and setupAdapter either creates the adapter on the
 * first page or notifies it. page, items and canLoadMore are shared by loadPage, its callback and
 * both listeners. canLoadMore stays false while a request is pending, and page advances only after
 * a successful parse. A refresh resets page to 1, which makes loadPage start a new list.
 */
package app.listing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavaria.ayi.LoadingImageView;
import com.quavaria.ayi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LatestCategoryFragment extends Fragment {

    public RecyclerView recyclerView;
    public RowAdapter adapter;
    public LoadingImageView loadingView;
    public SwipeRefreshLayout swipeLayout;
    public String categoryCode;
    public ArrayList<Object> items;
    public ViewGroup container; // Will get used to creating ads from other methods
    /**
     * Number of the next page to request; starts at 1 and is incremented only after a response
     * parses.
     */
    public int page = 1;
    /**
     * False while a request is pending and after an empty page.
     */
    public boolean canLoadMore = false;

    /**
     * categoryCode is sent as kategori_kodu. It is kept in the arguments, from which onCreate
     * takes it back when the system recreates the fragment with the no-argument constructor.
     */
    public LatestCategoryFragment(String category_code) {
        categoryCode = category_code;
        Bundle args = new Bundle();
        args.putString("kategori_kodu", category_code);
        setArguments(args);
    }

    public LatestCategoryFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryCode = getArguments().getString("kategori_kodu");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        return inflater.inflate(R.layout.sekme_kategori_enson, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingView = (LoadingImageView) view.findViewById(R.id.yukleniyor);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemViewCacheSize(0);

        AppUtils.setupRecyclerView(recyclerView);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page first makes loadPage build a fresh items list instead of
                // appending to the current one.
                page = 1;
                loadPage();
                if (adapter != null) {
                    refreshAdapter();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // True only when the adapter has rows and the last one is at least partly on screen,
            // per findLastVisibleItemPosition.
            private boolean isLastItemVisible() {
                if (recyclerView.getAdapter().getItemCount() == 0) {
                    return false;
                }
                int lastVisiblePosition = ((LinearLayoutManager) getRecyclerView(LatestCategoryFragment.this).getLayoutManager()).findLastVisibleItemPosition();
                if (lastVisiblePosition == RecyclerView.NO_POSITION) {
                    return false;
                }
                int lastPosition = getRecyclerView(LatestCategoryFragment.this).getAdapter().getItemCount() - 1;
                return lastVisiblePosition == lastPosition;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page only when the bottom row is visible and the last response
                // allowed more; loadPage keeps the flag false until its response arrives, so
                // scrolling meanwhile starts no duplicate request.
                if (isLastItemVisible() && canLoadMore) {
                    canLoadMore = false;
                    loadPage();
                }
            }
        });

        loadPage();

        LinearLayout ad_container = (LinearLayout) view.findViewById(R.id.ad_container);
        View adView = AppUtils.createBannerAd(getContext(), container, new Runnable() {
            @Override
            public void run() {
            }
        });
        // createBannerAd may return null, in which case no ad is added; otherwise the ad goes
        // first in ad_container.
        if (adView != null) {
            ad_container.addView(adView, 0);
        }
    }

    /**
     * Must run before page is incremented: while page is still 1 it creates an adapter over the
     * new items list, and on later pages the existing adapter only needs notifying.
     */
    public void setupAdapter() {
        if (page > 1) {
            refreshAdapter();
        } else {
            adapter = new RowAdapter(items);
            recyclerView.setAdapter(adapter);
        }
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void loadPage() {
        canLoadMore = false;

        if (page == 1) {
            // A fresh list starts with the "BOSLUK_5dp" spacer at index 0, so app rows start at
            // index 1.
            items = new ArrayList<Object>();
            items.add(0, "BOSLUK_5dp");
        }

        if (page > 1) {
            // Appends a loading row at the end while the next page is fetched; the callback
            // removes it as the last element, so nothing else may be appended before then.
            items.add("yukleniyor");
            refreshAdapter();
        }

        // The list this request was sent for. A refresh since then has replaced items, and this
        // response is dropped, so it cannot land in the new list.
        final ArrayList<Object> requestItems = items;
        AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {
                if (requestItems != items) {
                    return;
                }
                // Runs for every response to the current list, including ones that fail to parse,
                // so the spinners stop either way.
                loadingView.setVisibility(View.INVISIBLE);
                swipeLayout.setRefreshing(false);

                if (page > 1) {
                    items.remove(items.size() - 1); // remove the loading placeholder
                }
                try {
                    JSONArray reader = new JSONArray(result);
                    for (int i = 0; i < reader.length(); i++) {
                        JSONObject data = reader.getJSONObject(i);

                        // getString throws when a key is missing, which jumps to the catch block;
                        // entries already added from this response remain in items.
                        String id = data.getString("id");
                        String app_id = data.getString("app_id");
                        String icon_url = data.getString("icon_url");
                        String baslik = data.getString("baslik");
                        String mod_kisa_aciklama = data.getString("mod_kisa_aciklama");
                        String gelistirici = data.getString("gelistirici");
                        String tarih = data.getString("tarih");
                        String eklendi = data.getString("eklendi");
                        String guncellendi = data.getString("guncellendi");

                        // Rating is passed as "0.0" and no puan field is read; eklendi and
                        // guncellendi become true only for the exact string "1".
                        items.add(new AppItem(id, app_id, icon_url, baslik, gelistirici, mod_kisa_aciklama,"0.0", false, eklendi.equals("1"),guncellendi.equals("1"), tarih, true));
                    }

                    setupAdapter();

                    page += 1;

                    // An empty page leaves canLoadMore false, so scrolling stops requesting until
                    // a refresh starts over at page 1.
                    if (reader.length() > 0) {
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                } catch (Exception e){
                    // On failure page is not advanced and loading stays off until pull-to-refresh.
                    // The removed placeholder still has to reach the adapter.
                    if (page > 1) {
                        refreshAdapter();
                    }
                    DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz.");
                }

            }
        });

        // For page 2 of code spor the path is
        // /kategori_getir.php?sayfa=2&kategori_kodu=spor&tur=en_son, appended to the domain string
        // resource.
        YukleTask.execute(getResources().getString(R.string.domain) + "/kategori_getir.php?sayfa=" + page + "&kategori_kodu=" + categoryCode + "&tur=en_son");
    }

    // Static accessors
    public static RecyclerView getRecyclerView(LatestCategoryFragment activity) {
        // These return the fields as they are, so they give null before onViewCreated, or loadPage
        // for items, has run.
        return activity.recyclerView;
    }

    public static LoadingImageView getLoadingView(LatestCategoryFragment activity) {
        return activity.loadingView;
    }

    public static SwipeRefreshLayout getSwipeLayout(LatestCategoryFragment activity) {
        return activity.swipeLayout;
    }

    public static ArrayList getItems(LatestCategoryFragment activity) {
        return activity.items;
    }
}
