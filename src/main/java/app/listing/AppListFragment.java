/*
 * Shows the paged app list inside a swipe-to-refresh RecyclerView. rootView is captured in
 * onViewCreated, and setupViews must be called after that; it wires the list, retry, refresh,
 * scroll and ad views once and loads the first page. loadPage requests one page, parses the JSON
 * array and appends AppRowData rows to the shared items list, then advances page. updateList
 * either installs a new RowAdapter (page 1) or notifies the existing one. canLoadMore gates
 * scroll-triggered loads so that only one request is in flight at a time.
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

import com.quavaria.ayi.LoadingImageView;
import com.quavaria.ayi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListFragment extends Fragment {
	public RecyclerView appList;
	public LoadingImageView loadingView;
	public RowAdapter adapter;
	public SwipeRefreshLayout swipeLayout;
	public LinearLayout retryLayout;
	public TextView retryText;
	
	public ArrayList<Object> items;
	
	public ViewGroup container;
	public boolean initialized = false;
	public View rootView = null;
	
	public int page = 1;
	/**
	 * This field is static, so it is shared by every instance of this fragment, not kept per list.
	 */
	public static boolean canLoadMore = false;
	
	/**
	 * Shows the refresh spinner and restarts from page 1. updateList runs right after loadPage,
	 * before the reply, and since page is 1 it installs a new adapter over the fresh list, which
	 * holds only the spacer marker.
	 */
	public Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			swipeLayout.setRefreshing(true);
			page = 1;
			loadPage();
			updateList();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		//настройка Фрагмента
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  this.container = container;
	  //вставление макета. inflater используется, чтобы
	  //инфлейтить макет и создать View для отображения
	  return inflater
	    .inflate(R.layout.sekme_uygulamalar, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
	}

	/**
	 * Uses rootView, so it must run after onViewCreated. The initialized flag makes every later
	 * call a no-op.
	 */
	@SuppressWarnings({"unchecked"})
	public void setupViews(){
		if(initialized) return;
		initialized = true;
		
		loadingView = (LoadingImageView)rootView.findViewById(R.id.yukleniyor);
		appList = (RecyclerView)rootView.findViewById(R.id.recyclerView);
		swipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_layout);

		// Fixed size tells RecyclerView that adapter changes do not resize the list view itself.
		appList.setHasFixedSize(true);
		appList.setLayoutManager(new LinearLayoutManager(getContext()));
		
		AppUtils.setupRecyclerView(appList);
		
		retryLayout = (LinearLayout)rootView.findViewById(R.id.layout_yeniden_yukle);
		retryLayout.setVisibility(LinearLayout.GONE);
		retryText = (TextView)rootView.findViewById(R.id.yeniden_yukle);
		retryText.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				retryLayout.setVisibility(LinearLayout.GONE);
				refreshTask.run();
			}
		});
		
		// Same reload as refreshTask, minus setRefreshing(true), because the swipe gesture has
		// already started the spinner.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				retryLayout.setVisibility(LinearLayout.GONE);
				page = 1;
				loadPage();
				updateList();
			}
		});
		appList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Reports true only when the adapter has items and the last (even partly) visible
			// position is the last index. For example, with 5 items and last visible position 4 it
			// returns true; with last visible position 3 it returns false.
			private boolean isAtEnd() {
				if(appList.getAdapter().getItemCount() == 0) return false;
				int lastVisibleItemPosition = ((LinearLayoutManager) appList.getLayoutManager()).findLastVisibleItemPosition();
				if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == appList.getAdapter().getItemCount() - 1) {
					return true;
				}
				return false;
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				boolean atEnd = isAtEnd();
				if(atEnd && canLoadMore) {
					// Clearing the flag before loading stops the scroll events that follow from
					// sending the same page again. The flag is set back only after a non-empty
					// reply.
					canLoadMore = false;
					loadPage();
				}
			}
		});
		
		// First load. page is still 1, so the reply's updateList installs the first adapter.
		loadPage();
		
		LinearLayout ad_container = (LinearLayout)rootView.findViewById(R.id.ad_container);
		// The ad goes at index 0 of the container. A null result adds nothing.
		View adView = AppUtils.createBannerAd(getContext(), container, new Runnable(){
			@Override
			public void run() {
			}
		});
		if(adView != null) ad_container.addView(adView, 0);
	}
	
	/**
	 * Page 1 gets a new adapter over the current items list. Later pages keep the adapter and only
	 * notify it.
	 */
	public void updateList(){
		if(page > 1){
			refreshAdapter();
		}else{
			adapter = new RowAdapter(items);
			appList.setAdapter(adapter);
		}
	}
	
	public void refreshAdapter(){
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * On page 1, items is replaced by a new list with the "BOSLUK_5dp" spacer at index 0. On later
	 * pages, a "yukleniyor" marker is appended and shown at once, and the reply removes it again.
	 */
	public void loadPage(){
		canLoadMore = false;
		
		if(page == 1){
			items = new ArrayList<Object>();
			items.add(0, "BOSLUK_5dp");
		}

		if(page > 1){
			items.add("yukleniyor");
			refreshAdapter();
		}
		
		// The list this request was sent for. A refresh since then has replaced items, and this
		// response is dropped, so it cannot land in the new list.
		final ArrayList<Object> requestItems = items;
		AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
			@Override
			public void onResult(String content) {
				if(requestItems != items) return;
				loadingView.setVisibility(LoadingImageView.INVISIBLE);
				swipeLayout.setRefreshing(false);
				
				// Removes the last entry on the assumption that it is still the loading marker
				// added for this page.
				if(page > 1){
					items.remove(items.size() - 1);
				}
				
				//JSON parse işlemi başlıyor
				try {
					JSONArray reader = new JSONArray(content);
					
					ArrayList<String> uygulama_id_list = new ArrayList<String>();
					ArrayList<String> app_id_list = new ArrayList<String>();
					ArrayList<String> icon_url_list = new ArrayList<String>();
					ArrayList<String> baslik_list = new ArrayList<String>();
					ArrayList<String> mod_kisa_aciklama_list = new ArrayList<String>();
					ArrayList<String> gelistirici_list = new ArrayList<String>();
					ArrayList<String> tarih_list = new ArrayList<String>();
					ArrayList<Integer> eklendi_list = new ArrayList<Integer>();
					ArrayList<Integer> guncellendi_list = new ArrayList<Integer>();
					
					// Every field is read with getString. A missing key, or an eklendi or
					// guncellendi value that is not an integer, throws and falls into the catch
					// below.
					for(int i=0; i<reader.length(); i++){
						JSONObject root = reader.getJSONObject(i);
						
						String uygulama_id = root.getString("id");
						String app_id = root.getString("app_id");
						String icon_url = root.getString("icon_url");
						String baslik = root.getString("baslik");
						String mod_kisa_aciklama = root.getString("mod_kisa_aciklama");
						String gelistirici = root.getString("gelistirici");
						String tarih = root.getString("tarih");
						int eklendi = Integer.parseInt(root.getString("eklendi"));
						int guncellendi = Integer.parseInt(root.getString("guncellendi"));
						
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
					
					// One AppRowData is added for each start offset 0, 3, 6 and 9 that the reply
					// reaches, and each gets the full parallel lists. For example, 7 entries give
					// rows at offsets 0, 3 and 6, while 10 or more give all four.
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

					// updateList runs before page is incremented. On the first reply page is still
					// 1, so the adapter is installed; on later replies it is only notified.
					updateList();
					
					page ++;
					
					// An empty page leaves canLoadMore false, so scrolling to the end stops
					// requesting.
					if(reader.length() > 0){
						canLoadMore = true;
					}else{
						canLoadMore = false;
					}
				} catch (Exception e) {
					// A failed parse empties the list, spacer included, and shows the retry text,
					// which reloads through refreshTask from page 1.
					items.clear();
					updateList();
					retryLayout.setVisibility(LinearLayout.VISIBLE);
				}
			}
		});
		// The page number is read when the request is sent, and the reply's page++ moves on from
		// that value.
		YukleTask.execute(getResources().getString(R.string.domain) + "/item_listesi.php?sayfa=" + page + "&tur=uygulama");
	}

}
