/*
 * Shows the comments of one app in a paged RecyclerView. onViewCreated builds the list with a
 * header item and loads page 1. A scroll to the last row loads the next page while hasMore is set.
 * loadComments sends the request; for later pages it then appends a "yukleniyor" marker, which the
 * reply removes before appending a CommentItem per comment, plus an AdminReplyItem where an admin
 * answered. An empty reply appends "hic_yorum_yapilmamis" on page 1 and "son" on later pages.
 * updateList installs the adapter on page 1 and only notifies it afterwards.
 */
package app.listing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavaria.ayi.LoadingImageView;
import com.quavaria.ayi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsFragment extends Fragment {
	public RecyclerView recyclerView;
	public RecyclerView.Adapter adapter;
	public RecyclerView.LayoutManager layoutManager;
	public ArrayList<Object> items;
	public String appId = "";
	public String uygulamaId = "";
	public LoadingImageView loadingView;
	public int page = 1;
	/**
	 * It is set only when a page returns comments, and cleared before a scroll-triggered load.
	 */
	public boolean hasMore = false;

	public CommentsFragment(){
	}
	
	/**
	 * Ids are set through this constructor and kept in the arguments, from which onCreate takes
	 * them back when the system recreates the fragment with the no-argument one.
	 */
	public CommentsFragment(String uygulama_id, String app_id){
		uygulamaId = uygulama_id;
		appId = app_id;
		Bundle args = new Bundle();
		args.putString("uygulama_id", uygulama_id);
		args.putString("app_id", app_id);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		//настройка Фрагмента
		super.onCreate(savedInstanceState);
		// Arguments are present only when the two-argument constructor was used. Otherwise both
		// ids stay empty strings.
		if(getArguments() != null){
			uygulamaId = getArguments().getString("uygulama_id");
			appId = getArguments().getString("app_id");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//вставление макета. inflater используется, чтобы
		//инфлейтить макет и создать View для отображения
		return inflater.inflate(R.layout.sekme_yorumlar, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		loadingView = (LoadingImageView)view.findViewById(R.id.yukleniyor);
		
		recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
		// Not fixed size, since rows such as comments and admin replies can differ in height and
		// the list content changes.
		recyclerView.setHasFixedSize(false);
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		AppUtils.setupRecyclerView(recyclerView);
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Same end check as the app list: true only for a non-empty adapter whose last visible
			// position is the last index.
			private boolean isLastItemVisible() {
				if(recyclerView.getAdapter().getItemCount() == 0) return false;
				int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
				if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1) {
					return true;
				}
				return false;
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				boolean lastVisible = isLastItemVisible();
				if(lastVisible && hasMore) {
					hasMore = false;
					loadComments();
				}
			}
		});

		// The header must be created before loadComments, because the reply appends to items and
		// page 1 installs the adapter over this list.
		addHeaderItem();
		loadComments();
	}
	
        /**
         * Replaces items with a new list whose only entry is the AppComment header built from the
         * two ids and an empty string.
         */
        public void addHeaderItem(){
            items = new ArrayList<Object>();
            items.add(new AppComment(uygulamaId, appId, ""));
        }
	
	public void loadComments(){
		AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
			@Override
			public void onResult(String content) {
				loadingView.setVisibility(LoadingImageView.INVISIBLE);
								try {
									// The last entry at this point is the "yukleniyor" marker that
									// loadComments appended after sending this page's request.
									if(page > 1){
										items.remove(items.size()-1);
									}

									JSONArray reader = new JSONArray(content);
										if(reader.length() > 0){
											for(int i=0; i<reader.length(); i++){
												JSONObject root = reader.getJSONObject(i);
												String yorum_id = root.getString("id");
												String telefon = root.getString("telefon");
												String begeni_sayisi = root.getString("begeni_sayisi");
												String yorum = root.getString("yorum");
												String kullanici = root.getString("kullanici");
												String kullanici_id = root.getString("kullanici_id");
												String profil_resim_url = root.getString("profil_resim_url");
												String post_zamani = root.getString("post_zamani");
												String begenilmis = root.getString("begenilmis");
												String yonetici = root.getString("yonetici");
												String yonetici_yorumu = root.getString("yonetici_yorumu");
												String yonetici_yorumu_tarih = root.getString("yonetici_yorumu_tarih");
												String yonetici_profil_resim_url = root.getString("yonetici_profil_resim_url");

                                                // begenilmis becomes true only for the exact string
                                                // "1".
                                                items.add(new CommentItem(uygulamaId, yorum_id, profil_resim_url, kullanici, kullanici_id, post_zamani, yorum, telefon, begeni_sayisi, begenilmis.equals("1")));

												// A non-empty yonetici adds an AdminReplyItem row
												// directly after its comment.
												if(yonetici.length() > 0){
                                                    items.add(new AdminReplyItem(yonetici, yonetici_yorumu_tarih, yonetici_yorumu, yonetici_profil_resim_url));
												}
											}
											// Any non-empty page re-enables scroll loading. Empty
											// pages leave it false, so the end markers stop
											// further requests.
											hasMore = true;
										}else if(page == 1){
											items.add("hic_yorum_yapilmamis");
										}else{
											items.add("son");
										}
										

									updateList();
									// The page number advances even for an empty page. On an
									// error the page stays, and the adapter is told of the
									// removed marker.
									page ++;
								} catch (Exception e) {
									if(page > 1){
										notifyAdapter();
									}
									// The toast is shown for page 1 as well. The list then keeps
									// only its header, with no adapter installed by this call.
									DialogHelper.showToast("İçerik getirilirken hata oluştu! (Sekme_Yorumlar)\nLütfen İnternetinizi Kontrol Ediniz!");
								}
			}
		});
		// uygulamaId and the user id are appended without URL encoding.
		YukleTask.execute(getResources().getString(R.string.domain) + "/uygulama_detay.php?komut=yorumlar&sayfa=" + page + "&uygulama_id=" + uygulamaId + "&kullanici_id=" + AppUtils.userId);

		// The marker is appended after the request is issued, and it is made visible through
		// notifyAdapter, since page is above 1.
		if(page > 1){
			items.add("yukleniyor");
			updateList();
		}

	}

	/**
	 * Page 1 replaces the adapter with one over the current items list; later pages keep it and
	 * notify.
	 */
	public void updateList(){
        if(page > 1){
            notifyAdapter();
        }else{
            adapter = new RowAdapter(items);
            recyclerView.setAdapter(adapter);
        }
	}
	
	public void notifyAdapter(){
		adapter.notifyDataSetChanged();
	}
}
