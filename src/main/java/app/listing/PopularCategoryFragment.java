/*
 * Shows a category's most popular apps in a paged list with pull-to-refresh and load-on-scroll,
 * plus one ENPOPULER_BANNER row per list. loadPage requests a page, and its callback appends
 * AppItem rows carrying each entry's puan rating, inserts the banner row once, and hands items to
 * setupAdapter. page, items, canLoadMore and bannerShown are shared by loadPage, its callback and
 * the refresh and scroll listeners. A refresh resets page and bannerShown so the next response
 * builds a new list with a new banner.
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

public class PopularCategoryFragment extends Fragment {

    public RecyclerView recyclerView;
    public RowAdapter adapter;
    public LoadingImageView loadingView;
    public SwipeRefreshLayout swipeLayout;
    public String categoryCode;
    public ArrayList<Object> items;
    public ViewGroup container; // Farklı methodlardan ulaşmak için atadık
    public int page = 1;
    /**
     * Set after the first successful page so the banner row is added to each list only once; reset
     * on refresh.
     */
    public boolean bannerShown = false;
    /**
     * Cleared while a request is pending, set again only after a non-empty page.
     */
    public boolean canLoadMore = false;

    /**
     * categoryCode is kept in the arguments, from which onCreate takes it back when the system
     * recreates the fragment with the no-argument constructor.
     */
    public PopularCategoryFragment(String category_code) {
        categoryCode = category_code;
        Bundle args = new Bundle();
        args.putString("kategori_kodu", category_code);
        setArguments(args);
    }

    public PopularCategoryFragment() {}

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
        return inflater.inflate(R.layout.sekme_kategori_enpopuler, container, false);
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
                // Both resets must precede loadPage: page 1 makes it replace items, and a false
                // bannerShown lets the new list get its banner.
                page = 1;
                bannerShown = false;
                loadPage();
                if (adapter != null) {
                    refreshAdapter();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // False on an empty adapter and when no row is laid out; otherwise compares the last
            // visible position with the last index.
            private boolean isLastItemVisible() {
                if (recyclerView.getAdapter().getItemCount() == 0) {
                    return false;
                }
                int lastVisiblePosition = ((LinearLayoutManager) getRecyclerView(PopularCategoryFragment.this).getLayoutManager()).findLastVisibleItemPosition();
                if (lastVisiblePosition == RecyclerView.NO_POSITION) {
                    return false;
                }
                int lastPosition = getRecyclerView(PopularCategoryFragment.this).getAdapter().getItemCount() - 1;
                return lastVisiblePosition == lastPosition;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scroll events arrive often; the flag, false from here until a non-empty page
                // comes back, keeps them from issuing a second request for the same page.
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
        // No ad is inserted when createBannerAd returns null; a returned view goes at index 0 of
        // ad_container.
        if (adView != null) {
            ad_container.addView(adView, 0);
        }
    }

    /**
     * Called with page not yet advanced: page 1 gets a new adapter over the new items, and later
     * pages only notify the existing one.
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
            // Every new list opens with the "BOSLUK_5dp" spacer at index 0.
            items = new ArrayList<Object>();
            items.add(0, "BOSLUK_5dp");
        }

        if (page > 1) {
            // The loading row is the last element until the callback removes it by position, so
            // nothing may be appended in between.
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
                // Reached by every response for the current list, even one that fails to parse, so
                // both spinners stop whether or not parsing succeeds.
                loadingView.setVisibility(View.INVISIBLE);
                swipeLayout.setRefreshing(false);

                if (page > 1) {
                    items.remove(items.size() - 1); // remove the loading placeholder
                }
                try {
                    JSONArray reader = new JSONArray(result);
                    for (int i = 0; i < reader.length(); i++) {
                        JSONObject data = reader.getJSONObject(i);

                        String id = data.getString("id");
                        String app_id = data.getString("app_id");
                        String icon_url = data.getString("icon_url");
                        String baslik = data.getString("baslik");
                        String mod_kisa_aciklama = data.getString("mod_kisa_aciklama");
                        // puan is taken as a string and shown as the rating; a missing key throws
                        // and sends control to the catch block, keeping entries already added.
                        String puan = data.getString("puan");
                        String gelistirici = data.getString("gelistirici");
                        items.add(new AppItem(id, app_id, icon_url, baslik, gelistirici, mod_kisa_aciklama, puan, false, false, false, "", false));
                    }

                    // With more than 3 entries the banner goes at index 2, after the spacer and
                    // first app: 5 entries give spacer, app1, banner, app2 to app5. With 3 or
                    // fewer, including an empty page, it is appended at the end.
                    if (reader.length() > 3 && bannerShown == false) {
                        items.add(2, "ENPOPULER_BANNER");
                    } else {
                        if(bannerShown==false) {
                            items.add("ENPOPULER_BANNER");
                        }
                    }

                    // Later pages see true and add no banner, until a refresh clears it.
                    bannerShown = true;

                    setupAdapter();

                    page += 1;

                    // An empty page stops load-on-scroll; only a refresh starts loading again.
                    if (reader.length() > 0) {
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                } catch (Exception e){
                    // page stays unchanged and canLoadMore stays false, so only a pull-to-refresh
                    // requests again. The removed placeholder still has to reach the adapter.
                    if (page > 1) {
                        refreshAdapter();
                    }
                    DialogHelper.showToast("İçerik getirilirken hata oluştu! Lütfen internetinizi kontrol ediniz.");
                }

            }
        });

        // Same endpoint as the newest list but with tur=en_populer; page 3 of code egitim requests
        // sayfa=3&kategori_kodu=egitim.
        YukleTask.execute(getResources().getString(R.string.domain) + "/kategori_getir.php?sayfa=" + page + "&kategori_kodu=" + categoryCode + "&tur=en_populer");
    }

    // Static accessors
    public static RecyclerView getRecyclerView(PopularCategoryFragment activity) {
        // Plain field reads; each returns null until onViewCreated, or loadPage for items, has
        // assigned it.
        return activity.recyclerView;
    }

    public static LoadingImageView getLoadingView(PopularCategoryFragment activity) {
        return activity.loadingView;
    }

    public static SwipeRefreshLayout getSwipeLayout(PopularCategoryFragment activity) {
        return activity.swipeLayout;
    }

    public static ArrayList getItems(PopularCategoryFragment activity) {
        return activity.items;
    }
}
