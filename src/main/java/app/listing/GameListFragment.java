/*
 * Shows a paged list of games fetched as a JSON array over HTTP, grouping each page's results into
 * rows of three apps. setupViews must run after onViewCreated has stored the root view, and it
 * runs only once. It wires the list, the retry button, pull to refresh, an end-of-list scroll
 * trigger and a banner ad, then starts the first load. loadPage sends the request for the current
 * page, and its callback appends AppRowData rows to items, advances page and sets hasMore. The
 * first response builds the adapter, and later pages only notify it. A refresh or retry resets
 * page to 1 and starts over with a new items list.
 */
package app.listing;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavaria.ayi.LoadingImageView;
import com.quavaria.ayi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameListFragment  extends Fragment {

    public ViewGroup container;
    public boolean initialized;
    public View rootView;
    /**
     * The next page to request: it starts at 1, returns to 1 on refresh or retry, and rises by one
     * after each response that parses.
     */
    public int page = 1;
    /**
     * Static, so it is shared by every instance of this fragment. It is cleared before each
     * request and set again only after a page with results, so the scroll trigger starts at most
     * one request per response.
     */
    public static boolean hasMore = false;
    
    public LinearLayout retryLayout;
    public TextView retryButton;
    
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public LoadingImageView loadingView;
    /**
     * Holds a spacer string at index 0, then AppRowData rows, plus a trailing loading string while
     * a later page is being fetched.
     */
    public ArrayList<Object> items;
    public RowAdapter adapter;
    
     public GameListFragment() {
        super();
        initialized = false;
        rootView = null;
    }
    
    
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }  

    /**
     *  Called to have the fragment instantiate its user interface view. 
     */
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the banner ad created later in setupViews.
        this.container = container;
        return inflater.inflate(R.layout.sekme_oyun, container, false);
    }
    
    @Override 
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    


    @Override 
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews reads every view through this root, so calling it before this point makes it
        // throw on a null root.
        this.rootView = view;
    }
    
    public void setupViews(){
        
        // Repeated calls return here, so listeners, the scroll trigger and the ad are added only
        // once.
        if(initialized) return;
        initialized = true;
        
        loadingView = rootView.findViewById(R.id.yukleniyor);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AppUtils.setupRecyclerView(recyclerView);
        
        retryLayout = rootView.findViewById(R.id.layout_yeniden_yukle);
        retryLayout.setVisibility(View.GONE);
        
        retryButton = rootView.findViewById(R.id.yeniden_yukle);
        
        retryButton.setOnClickListener(new View.OnClickListener() {
                @Override 
                public void onClick(View v) {
                    retryLayout.setVisibility(View.GONE);
                    reloadRunnable.run();
                }
        });
        
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
                @Override
                public void onRefresh(){
                    retryLayout.setVisibility(View.GONE);
                    // The page is reset before loadPage so that it starts a new items list.
                    // updateAdapter then binds a fresh adapter showing only the spacer until the
                    // response fills it.
                    page = 1;
                    loadPage();
                    updateAdapter();
                }
        });
        
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            
                // True when the adapter's last item is the last visible one
                public final boolean isLastItemVisible(){
                     if (recyclerView.getAdapter().getItemCount() != 0){
                         int lastVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                         // For example, with 5 items the trigger fires when position 4 is the last
                         // visible one.
                         if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1){
                             return true;
                         }
                     }
                     return false;
                }
                
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                      // onScrolled fires repeatedly while the end stays visible; hasMore is
                      // cleared before loading so only the first call sends a request.
                      if (isLastItemVisible() && hasMore){
                          hasMore = false;
                          loadPage();
                      }
                }
                
            });
        
        // The first load runs without an adapter; the response's updateAdapter, seeing page still
        // at 1, creates it.
        loadPage();
        
        final LinearLayout ad_container = (LinearLayout)rootView.findViewById(R.id.ad_container);
        View ad = AppUtils.createBannerAd(this.getContext(), container, new Runnable() {
            @Override
            public void run(){
        
            }
        });
        // The ad is inserted at the top of its container only when one was created.
        if(ad != null)ad_container.addView(ad, 0);

        
    }
    
    /**
     * A page above 1 means items is already bound to the current adapter, so it is only notified.
     * Page 1 binds a new adapter to the current items list.
     */
    public void updateAdapter(){
        if(page > 1) notifyAdapterChanged();
        else {
            adapter = new RowAdapter(items);
            recyclerView.setAdapter(adapter);
        }
    }
    
    public void notifyAdapterChanged(){
        adapter.notifyDataSetChanged();
    }
    
    public void loadPage(){
         hasMore = false;
         // Page 1 starts a new list, so older rows and any loading marker are discarded. The
         // spacer goes in first.
         if(page == 1){
             items = new ArrayList<>();
             items.add(0, "BOSLUK_5dp");
         }
         // A loading marker is appended for later pages. It is removed as the last element once
         // this request's response arrives.
         if(page > 1){
            items.add("yukleniyor");
            notifyAdapterChanged();
        }
        
        // The list this request was sent for. A refresh since then has replaced items, and this
        // response is dropped, so it cannot land in the new list.
        final ArrayList<Object> requestItems = items;
        AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener(){
                @Override
                public void onResult(String result) {
                    if(requestItems != items) return;
                    
                    // The initial loading view and the refresh spinner are hidden on any result kept,
                    // whether or not parsing succeeds.
                    loadingView.setVisibility(View.INVISIBLE); 
                    refreshLayout.setRefreshing(false);
                    
                    // The marker added by this same request is the last element, so removing the
                    // last element takes it out.
                    if(page > 1){
                        items.remove(items.size() - 1);
                    }
                    
                    try {
                        // Each element must be an object with all nine keys. A missing key makes
                        // getString throw, and a flag that is not an integer makes parseInt throw;
                        // both fall into the catch below.
                        JSONArray reader = new JSONArray(result);
                        
                        // Parallel lists: position i in each holds the fields of result i.
                        ArrayList<String> uygulama_id_list = new ArrayList<>();
                        ArrayList<String> app_id_list = new ArrayList<>();
                        ArrayList<String> icon_url_list = new ArrayList<>();
                        ArrayList<String> baslik_list = new ArrayList<>();
                        ArrayList<String> mod_kisa_aciklama_list = new ArrayList<>();
                        ArrayList<String> gelistirici_list = new ArrayList<>();
                        ArrayList<String> tarih_list = new ArrayList<>();
                        ArrayList<Integer> eklendi_list = new ArrayList<>();
                        ArrayList<Integer> guncellendi_list = new ArrayList<>();
                        
                        for (int i = 0; i < reader.length(); i ++) {

                            JSONObject item = reader.getJSONObject(i);

                            String uygulama_id = item.getString("id");
                            String app_id = item.getString("app_id");
                            String icon_url = item.getString("icon_url");
                            String baslik = item.getString("baslik");
                            String mod_kisa_aciklama = item.getString("mod_kisa_aciklama");
                            String gelistirici = item.getString("gelistirici");
                            String tarih = item.getString("tarih");
                            int eklendi = Integer.parseInt(item.getString("eklendi"));
                            int guncellendi = Integer.parseInt(item.getString("guncellendi"));

                            uygulama_id_list.add(uygulama_id);
                            app_id_list.add(app_id);
                            icon_url_list.add(icon_url);
                            baslik_list.add(baslik);
                            mod_kisa_aciklama_list.add(mod_kisa_aciklama);
                            gelistirici_list.add(gelistirici);
                            tarih_list.add(tarih);
                            eklendi_list.add(eklendi);
                            guncellendi_list.add(guncellendi);

                        }

                        // Rows start at 0, 3, 6 and 9 and all share these lists. With 8 results,
                        // rows start at 0, 3 and 6, and the last row shows entries 6 and 7 with
                        // its third slot hidden. Twelve or more results give four rows covering
                        // entries 0 to 11.
                        if(reader.length() > 0){
                            items.add(new AppRowData(0, 
                                    uygulama_id_list, 
                                    app_id_list, 
                                    icon_url_list, 
                                    baslik_list, 
                                    mod_kisa_aciklama_list, 
                                    tarih_list, 
                                    gelistirici_list, 
                                    eklendi_list, 
                                    guncellendi_list));
                        }
                        
                        if(reader.length() > 3){
                            items.add(new AppRowData(3,
                                    uygulama_id_list, 
                                    app_id_list, 
                                    icon_url_list, 
                                    baslik_list, 
                                    mod_kisa_aciklama_list, 
                                    tarih_list, 
                                    gelistirici_list, 
                                    eklendi_list, 
                                    guncellendi_list));
                        }
                        
                        if(reader.length() > 6){
                            items.add(new AppRowData(6,
                                    uygulama_id_list, 
                                    app_id_list, 
                                    icon_url_list, 
                                    baslik_list, 
                                    mod_kisa_aciklama_list, 
                                    tarih_list, 
                                    gelistirici_list, 
                                    eklendi_list, 
                                    guncellendi_list));
                        }
                        
                        if(reader.length() > 9){
                            items.add(new AppRowData(9,
                                    uygulama_id_list, 
                                    app_id_list, 
                                    icon_url_list, 
                                    baslik_list, 
                                    mod_kisa_aciklama_list, 
                                    tarih_list, 
                                    gelistirici_list, 
                                    eklendi_list, 
                                    guncellendi_list));
                        }

                        // updateAdapter runs before the increment, so the response to page 1
                        // creates the adapter and later responses only notify it.
                        updateAdapter();
                        page ++;

                        // An empty page leaves hasMore false, which stops the scroll trigger until
                        // a refresh or retry.
                        if(reader.length() > 0)hasMore = true;
                        else hasMore = false;

                    } catch(Exception e){
                        // A failed parse empties the whole list, earlier pages and spacer
                        // included, and shows the retry layout.
                        items.clear();
                        updateAdapter();
                        retryLayout.setVisibility(View.VISIBLE);
                    }
                    
                }
        });

        // The URL is built from the domain string resource, the current page number and a fixed
        // type parameter.
        YukleTask.execute(getResources().getString(R.string.domain) + "/item_listesi.php?sayfa="+page+"&tur=oyun");
        // Logs the same URL under the tag SSS.
        Log.d("SSS",getResources().getString(R.string.domain) + "/item_listesi.php?sayfa="+page+"&tur=oyun");
    }
    
   
    
    /**
     * Run by the retry button: shows the refresh spinner and reloads from page 1 the same way pull
     * to refresh does. It reads refreshLayout when it runs, so it works only after setupViews.
     */
    public Runnable reloadRunnable = new Runnable(){
            @Override
            public void run(){
                refreshLayout.setRefreshing(true);
                page = 1;
                loadPage();
                updateAdapter();
            }
    };
}
