/*
 * Builds a single scrolling list of three stacked sections loaded from the server one after
 * another: popular items, then recent games, then recent apps. buildRows starts a fresh rows list
 * and the popular request. Each section's first success callback appends the next section's header
 * rows and fires its request, so the sections always arrive in that order. Responses insert item
 * rows in front of their section's SectionItem, found by title, and bindAdapter shows the result.
 * The page counters and the rows list are shared by all callbacks, and swipe-to-refresh or retry
 * resets them and rebuilds everything.
 */
package app.listing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.quavaria.ayi.LoadingImageView;
import com.quavaria.ayi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemListFragment
  extends Fragment
{
  /**
   * The view parent passed to onCreateView; onViewCreated also hands it to the banner ad factory.
   */
  public ViewGroup container;
  public RecyclerView recyclerView;
  public LoadingImageView loadingView;
  public View adView;
  public SwipeRefreshLayout swipeLayout;
  public TextView retryButton;
  public LinearLayout retryLayout;
  
  
  /**
   * Next page to request for each section. Each starts at 1, is bumped by its success callback
   * after the response is merged, and is reset to 1 by a refresh. For example, after the first
   * popular response popularPage is 2, so tapping that section asks for sayfa=2.
   */
  public int popularPage = 1;
  public int lastGamesPage = 1;
  public int lastAppsPage = 1;
  
  /**
   * Mixed row models: LinkItem headers, SectionItem markers, AppItem and AppRowData entries, and
   * plain strings such as "satir_cizgisi", "BOSLUK" and "ENPOPULER_BANNER". buildRows replaces it
   * with a new list, and pending responses compare against it by identity to drop themselves.
   */
  public ArrayList<Object> rows;
  /**
   * bindAdapter creates it only while popularPage and lastGamesPage are both 1; after that it is
   * only notified.
   */
  public RowAdapter adapter;
  public ViewPager viewPager;
  
  
  public ItemListFragment(){
  
  }
  /**
   * viewPager is set here, or in onViewCreated from the hosting activity when the system recreated
   * the fragment. The "Son Oyunlar" and "Son Uygulamalar" link rows use it to switch to pages 1 and
   * 2.
   */
  public ItemListFragment(ViewPager viewPager){
    this.viewPager = viewPager;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup vgroup, Bundle savedInstanceState)
  {
    container = vgroup;
    return inflater.inflate(R.layout.sekme_one_cikanlar, container, false);
  }
  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
  }
  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);
    if (viewPager == null)
      viewPager = getActivity().findViewById(R.id.viewPager);
    loadingView = rootView.findViewById(R.id.yukleniyor);
    recyclerView = rootView.findViewById(R.id.recyclerView);
    swipeLayout = rootView.findViewById(R.id.swipe_layout);
    recyclerView.setHasFixedSize(true);
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(mLayoutManager);
    AppUtils.setupRecyclerView(recyclerView);
    retryLayout = rootView.findViewById(R.id.layout_yeniden_yukle);
    retryLayout.setVisibility(View.GONE);
    retryButton = rootView.findViewById(R.id.yeniden_yukle);
    // Retry hides the error panel and runs refreshTask, the same reset a pull-to-refresh does.
    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        retryLayout.setVisibility(View.GONE);
        refreshTask.run();
      }
    });
    // A pull resets all three counters and rebuilds the rows. bindAdapter then sees the counters
    // at 1 and sets a new adapter over the new list, so the old rows disappear before the first
    // response arrives.
    swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        retryLayout.setVisibility(View.GONE);
        popularPage = 1;
        lastGamesPage = 1;
        lastAppsPage = 1;
        buildRows();
        bindAdapter();
      }
    });
    // Starts the chained loads. No adapter is set here, so the list stays empty until the popular
    // response calls bindAdapter.
    buildRows();
    // The banner is optional: when the factory returns null nothing is added, otherwise it goes
    // first in ad_container.
    adView = AppUtils.createBannerAd(getActivity(), container, new Runnable() {
      @Override
      public void run() {
      }
    });
    if (adView != null) {
      LinearLayout adContainer = rootView.findViewById(R.id.ad_container);
      adContainer.addView(adView, 0);
    }
  }
  /**
   * Linear scan for the first SectionItem whose title equals sectionName. With no match it returns
   * the last index, which is -1 for an empty list. The loaders insert in front of this index,
   * which keeps item rows above their section marker.
   */
  public int findRowIndex(String sectionName){
    for (int i = 0; i < rows.size(); i++) {
      if (rows.get(i) instanceof SectionItem)
        if (((SectionItem)rows.get(i)).getTitle().equals(sectionName))
          return i;
    }
    return rows.size() - 1;
  }
  /**
   * Changes only the first matching SectionItem and then notifies the adapter; with no match
   * nothing changes. Callers run after bindAdapter has set the adapter, which refreshAdapter
   * needs.
   */
  public void setRowClickable(String sectionName, boolean clickable){
    for (int i = 0; i < rows.size(); i++) {
      if (rows.get(i) instanceof SectionItem)
        if (((SectionItem)rows.get(i)).getTitle().equals(sectionName)){
          ((SectionItem)rows.get(i)).setClickable(clickable);
          refreshAdapter();
          break;
        }
    }
  }
  
  /**
   * Used by the retry button; unlike the swipe listener, it turns the spinner on itself before
   * resetting the counters and rebuilding.
   */
  public Runnable refreshTask = new Runnable() {
    @Override
    public void run() {
      swipeLayout.setRefreshing(true);
      popularPage = 1;
      lastGamesPage = 1;
      lastAppsPage = 1;
      buildRows();
      bindAdapter();
    }
  };
  
  /**
   * Replaces rows with a new list holding the popular header link, the en_populer marker and a
   * divider, then requests popular page popularPage, which is 1 after a reset. Its callback counts
   * the page, enables the section and appends the games section, whose callback appends the apps
   * section. So each section's header rows are added only after the section above has loaded.
   */
  public void buildRows() {
    rows = new ArrayList<>();
    rows.add(new LinkItem("En Popüler", true, null));
    // Tapping the section loads the next popular page; this callback does not chain to games,
    // because those rows already exist.
    rows.add(new SectionItem("en_populer", false, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        loadPopularItems(new Runnable() {
          @Override
          public void run() {
            popularPage++;
            setRowClickable("en_populer", true);
          }
        });
      }
    }));
    rows.add("satir_cizgisi");
    loadPopularItems(new Runnable() {
      @Override
      public void run() {
        popularPage++;
        setRowClickable("en_populer", true);
        addLastGames();
      }
    });
  }
  
  /**
   * PopularLoadCallback captures the current rows list when it is constructed, so a call made
   * after a refresh targets the new list.
   */
  public void loadPopularItems(final Runnable callback) {
    AppUtils.HttpTask httpTask = new AppUtils.HttpTask(new PopularLoadCallback(this,callback));
    httpTask.execute(AppUtils.appContext.getResources().getString(R.string.domain) + "/item_listesi.php?sayfa=" + popularPage + "&tur=en_populer");
  }
  /**
   * Appends a link that switches the pager to page 1, a spacer, the son_oyunlar marker and a
   * divider, then asks for games page 1.
   */
  public void addLastGames(){
    rows.add(new LinkItem("Son Oyunlar", false, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        viewPager.setCurrentItem(1);
      }
    }));
    rows.add("BOSLUK");
    rows.add(new SectionItem("son_oyunlar", false, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        loadLastGames(lastGamesPage, new Runnable() {
          @Override
          public void run() {
            lastGamesPage++;
            setRowClickable("son_oyunlar", true);
          }
        });
      }
    }));
    rows.add("satir_cizgisi");
    loadLastGames(1, new Runnable() {
      @Override
      public void run() {
        lastGamesPage++;
        setRowClickable("son_oyunlar", true);
        addLastApps();
      }
    });
  }
  /**
   * Fetches one games page and merges it above the son_oyunlar marker. On success it hides the
   * loading view, stops the spinner, rebinds and runs callback. On any exception, including a
   * missing key or a non-numeric eklendi or guncellendi, it clears every row, rebinds and shows
   * the retry panel.
   */
  public void loadLastGames(final int page, final Runnable callback) {
    // The rows this request was sent for. A refresh since then has built new rows, and this
    // response is dropped, so it cannot land in them.
    final ArrayList<Object> requestRows = rows;
    AppUtils.HttpTask httpTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
      @Override
      public void onResult(String result) {
        if (requestRows != rows) return;
        loadingView.setVisibility(View.INVISIBLE);
        swipeLayout.setRefreshing(false);
        try {
          JSONArray jArray = new JSONArray(result);
          // Parallel lists with one slot per JSON object, in response order; index i in each list
          // belongs to the same item.
          ArrayList<String> uygulama_id_list = new ArrayList<String>();
          ArrayList<String> app_id_list = new ArrayList<String>();
          ArrayList<String> icon_url_list = new ArrayList<String>();
          ArrayList<String> baslik_list = new ArrayList<String>();
          ArrayList<String> mod_kisa_aciklama_list = new ArrayList<String>();
          ArrayList<String> gelistirici_list = new ArrayList<String>();
          ArrayList<String> tarih_list = new ArrayList<String>();
          ArrayList<Integer> eklendi_list = new ArrayList<Integer>();
          ArrayList<Integer> guncellendi_list = new ArrayList<Integer>();
          for (int i = 0; i < jArray.length(); i++) {
            JSONObject oneObject = jArray.getJSONObject(i);
            String uygulama_id = oneObject.getString("id");
            String app_id = oneObject.getString("app_id");
            String icon_url = oneObject.getString("icon_url");
            String baslik = oneObject.getString("baslik");
            String mod_kisa_aciklama = oneObject.getString("mod_kisa_aciklama");
            String gelistirici = oneObject.getString("gelistirici");
            String tarih = oneObject.getString("tarih");
            int eklendi = Integer.parseInt(oneObject.getString("eklendi"));
            int guncellendi = Integer.parseInt(oneObject.getString("guncellendi"));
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
          // Up to four AppRowData rows are inserted at consecutive indexes in front of the marker,
          // with start offsets 0, 3, 6 and 9. Each is added only if the response has more items
          // than its offset. Example with 7 items and the marker at 10: rows for offsets 0, 3 and
          // 6 land at 10, 11 and 12, and the marker moves to 13.
          int pozisyon = findRowIndex("son_oyunlar");
          // An empty page removes the marker row itself.
          if(jArray.length() == 0)
            rows.remove(pozisyon);
          if(jArray.length() > 0){
            rows.add(pozisyon,new AppRowData(0,uygulama_id_list,app_id_list,icon_url_list, baslik_list,mod_kisa_aciklama_list,tarih_list,gelistirici_list,eklendi_list,guncellendi_list));
          }
          pozisyon++;
          if(jArray.length() > 3){
            rows.add(pozisyon,new AppRowData(3,uygulama_id_list,app_id_list,icon_url_list, baslik_list,mod_kisa_aciklama_list,tarih_list,gelistirici_list,eklendi_list,guncellendi_list));
          }
          pozisyon++;
          if(jArray.length() > 6){
            rows.add(pozisyon,new AppRowData(6,uygulama_id_list,app_id_list,icon_url_list, baslik_list,mod_kisa_aciklama_list,tarih_list,gelistirici_list,eklendi_list,guncellendi_list));
          }
          pozisyon++;
          if(jArray.length() > 9){
            rows.add(pozisyon,new AppRowData(9,uygulama_id_list,app_id_list,icon_url_list, baslik_list,mod_kisa_aciklama_list,tarih_list,gelistirici_list,eklendi_list,guncellendi_list));
          }
          // bindAdapter runs before callback, so the page counter is still unchanged when
          // bindAdapter chooses between a new adapter and a notify.
          bindAdapter();
          if(callback != null)
            callback.run();
        } catch (Exception e) {
          rows.clear();
          bindAdapter();
          retryLayout.setVisibility(View.VISIBLE);
        }
      }
    });
    // page comes from the caller rather than from lastGamesPage, so the first load always
    // asks for page 1.
    httpTask.execute(AppUtils.appContext.getResources().getString(R.string.domain) + "/item_listesi.php?sayfa=" + page + "&tur=oyun");
  }
  /**
   * Mirrors addLastGames for apps: a link to pager page 2, a spacer, the son_uygulamalar marker, a
   * divider and two trailing spacers. Its load callback ends the chain.
   */
  public void addLastApps(){
    rows.add(new LinkItem("Son Uygulamalar", false, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        viewPager.setCurrentItem(2);
      }
    }));
    rows.add("BOSLUK");
    rows.add(new SectionItem("son_uygulamalar", false, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        loadLastApps(lastAppsPage, new Runnable() {
          @Override
          public void run() {
            lastAppsPage++;
            setRowClickable("son_uygulamalar", true);
          }
        });
      }
    }));
    rows.add("satir_cizgisi");
    rows.add("BOSLUK");
    rows.add("BOSLUK");
    loadLastApps(1, new Runnable() {
      @Override
      public void run() {
        lastAppsPage++;
        setRowClickable("son_uygulamalar", true);
      }
    });
  }
  /**
   * Same stale-response check, parsing, insertion and error handling as loadLastGames, but for
   * tur=uygulama and the son_uygulamalar marker.
   */
  public void loadLastApps(final int page, final Runnable callback) {
    final ArrayList<Object> requestRows = rows;
    AppUtils.HttpTask httpTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
      @Override
      public void onResult(String result) {
        if (requestRows != rows) return;
        loadingView.setVisibility(View.INVISIBLE);
        swipeLayout.setRefreshing(false);
        try {
          JSONArray jArray = new JSONArray(result);
          ArrayList<String> uygulama_id_list = new ArrayList<String>();
          ArrayList<String> app_id_list = new ArrayList<String>();
          ArrayList<String> icon_url_list = new ArrayList<String>();
          ArrayList<String> baslik_list = new ArrayList<String>();
          ArrayList<String> mod_kisa_aciklama_list = new ArrayList<String>();
          ArrayList<String> gelistirici_list = new ArrayList<String>();
          ArrayList<String> tarih_list = new ArrayList<String>();
          ArrayList<Integer> eklendi_list = new ArrayList<Integer>();
          ArrayList<Integer> guncellendi_list = new ArrayList<Integer>();
          for (int i = 0; i < jArray.length(); i++) {
            JSONObject oneObject = jArray.getJSONObject(i);
            String uygulama_id = oneObject.getString("id");
            String app_id = oneObject.getString("app_id");
            String icon_url = oneObject.getString("icon_url");
            String baslik = oneObject.getString("baslik");
            String mod_kisa_aciklama = oneObject.getString("mod_kisa_aciklama");
            String gelistirici = oneObject.getString("gelistirici");
            String tarih = oneObject.getString("tarih");
            int eklendi = Integer.parseInt(oneObject.getString("eklendi"));
            int guncellendi = Integer.parseInt(oneObject.getString("guncellendi"));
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
          int pozisyon = findRowIndex("son_uygulamalar");
          // Example: 2 items give a single row for offset 0, while 0 items remove the marker.
          if(jArray.length() == 0)
            rows.remove(pozisyon);
          if(jArray.length() > 0){
            rows.add(pozisyon,new AppRowData(0,uygulama_id_list,app_id_list,icon_url_list, baslik_list,mod_kisa_aciklama_list,tarih_list,gelistirici_list,eklendi_list,guncellendi_list));
          }
          pozisyon++;
          if(jArray.length() > 3){
            rows.add(pozisyon,new AppRowData(3,uygulama_id_list,app_id_list,icon_url_list, baslik_list,mod_kisa_aciklama_list,tarih_list,gelistirici_list,eklendi_list,guncellendi_list));
          }
          pozisyon++;
          if(jArray.length() > 6){
            rows.add(pozisyon,new AppRowData(6,uygulama_id_list,app_id_list,icon_url_list, baslik_list,mod_kisa_aciklama_list,tarih_list,gelistirici_list,eklendi_list,guncellendi_list));
          }
          pozisyon++;
          if(jArray.length() > 9){
            rows.add(pozisyon,new AppRowData(9,uygulama_id_list,app_id_list,icon_url_list, baslik_list,mod_kisa_aciklama_list,tarih_list,gelistirici_list,eklendi_list,guncellendi_list));
          }
          bindAdapter();
          if(callback != null)
            callback.run();
        } catch (Exception e) {
          rows.clear();
          bindAdapter();
          retryLayout.setVisibility(View.VISIBLE);
        }
      }
    });
    httpTask.execute(AppUtils.appContext.getResources().getString(R.string.domain) + "/item_listesi.php?sayfa=" + page + "&tur=uygulama");
  }
  /**
   * A new adapter is set while popularPage and lastGamesPage are both 1. That holds right after
   * buildRows and during the first popular response, because the page is counted after
   * bindAdapter. Later merges only notify the existing adapter.
   */
  public void bindAdapter() {
    if(popularPage > 1 || lastGamesPage > 1){
      refreshAdapter();
    }
    else{
      adapter = new RowAdapter(rows);
      recyclerView.setAdapter(adapter);
    }
  }
  /**
   * Tells the adapter the whole list may have changed; adapter must already be set.
   */
  public void refreshAdapter()
  {
    adapter.notifyDataSetChanged();
  }
}
