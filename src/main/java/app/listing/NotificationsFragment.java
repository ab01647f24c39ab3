/*
 * Shows the user's notifications in a RecyclerView. initViews sets up its views, retry button and
 * swipe refresh once, then calls loadNotifications. Each load starts MainActivity with a command,
 * replaces notifications with a new list and requests the data. A worker thread filters out hidden
 * ids, then posts showNotifications to the main thread. Responses whose list has since been
 * replaced are dropped, an empty result becomes the single marker "BILDIRIM_YOK", and a failure
 * shows an empty list with the retry layout.
 */
package app.listing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.quavaria.ayi.MainActivity;
import com.quavaria.ayi.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the user's notification list. Views are looked up only in initViews, which reads rootView,
 * so onViewCreated must have run first.
 */
public class NotificationsFragment extends Fragment {
    public LoadingImageView loadingView;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeLayout;
    /**
     * Holds FeedItem entries or the single String "BILDIRIM_YOK", hence the Object element type.
     * Each load replaces the list rather than clearing it.
     */
    public ArrayList<Object> notifications;
    public RowAdapter adapter;

    /**
     * Guards initViews, so listeners are attached and the first load starts only once per
     * instance.
     */
    public boolean initialized = false;
    public View rootView = null;
    public boolean forceReload = false;

    public LinearLayout retryLayout;
    public TextView retryButton;

    public NotificationsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sekme_bana_ozel, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only stored here. Nothing is looked up until initViews runs.
        rootView = view;
    }

    public void initViews() {
        if (initialized)
            return;
        initialized = true;

        loadingView = rootView.findViewById(R.id.yukleniyor);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        swipeLayout = rootView.findViewById(R.id.swipe_layout);

        // Tells the RecyclerView that content changes do not change its own size, so it can skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AppUtils.setupRecyclerView(recyclerView);

        retryLayout = rootView.findViewById(R.id.layout_yeniden_yukle);
        retryLayout.setVisibility(View.GONE);
        retryButton = rootView.findViewById(R.id.yeniden_yukle);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryLayout.setVisibility(View.GONE);
                // The retry layout is hidden before the reload, and a failed load shows it again.
                retryTask.run();
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                retryLayout.setVisibility(View.GONE);
                forceReload = true;
                // The swipe layout is already refreshing here, and the response handler stops it.
                loadNotifications();
            }
        });

        loadNotifications();
    }

    public void loadNotifications() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task has the activities
        // above it finished and receives the intent through onNewIntent instead of being
        // recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("komut", "bildirim_kapat");
        startActivity(intent);

        // A fresh list identifies this load. Comparing references is how older responses detect
        // that they are stale.
        notifications = new ArrayList<>();
        // The list this load fills. A refresh since then has replaced notifications, and this
        // response, or its parsing thread, leaves the new list alone.
        final ArrayList<Object> requestNotifications = notifications;

        AppUtils.HttpTask YukleTask = new AppUtils.HttpTask(new AppUtils.HttpTask.ResultListener() {
            @Override
            public void onResult(String result) {
                // A stale response returns before touching the loading view or the refresh
                // spinner.
                if (requestNotifications != notifications) return;

                // Yükleniyor simgesini gizleyiniz
                loadingView.setVisibility(View.INVISIBLE);
                swipeLayout.setRefreshing(false);

                try {
                    JSONArray reader = new JSONArray(result);

                    if (reader.length() > 0) {

                        // Parsing and the database lookups run off the main thread. The list
                        // reaches an adapter only through the post below. An entry that throws is
                        // skipped without ending the loop.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < reader.length(); i++) {
                                    try {

                                        JSONObject obj = reader.getJSONObject(i);

                                        String id = obj.getString("id");
                                        String foto_url = obj.getString("foto_url");
                                        String baslik = Uri.decode(obj.getString("baslik"));
                                        String icerik = Uri.decode(obj.getString("icerik"));
                                        String komut = obj.getString("komut");
                                        String zaman = obj.getString("zaman");

                                        // Silinmiş bildirimler
                                        AppUtils.NotificationDbHelper.initDatabase(getContext());

                                        // Any id that isHidden finds is left out of the
                                        // list.
                                        boolean silindiMi = AppUtils.NotificationDbHelper.isHidden(id);

                                        if (silindiMi == false) {
                                            requestNotifications.add(new FeedItem(id, foto_url, baslik, icerik, komut, zaman));
                                        }

                                    } catch (Exception ignored) {
                                    }
                                }

                                if (requestNotifications.size() == 0) {
                                    // With every entry hidden or broken, the list still shows the
                                    // marker row.
                                    requestNotifications.add("BILDIRIM_YOK");
                                }

                                Handler mainHandler = new Handler(getContext().getMainLooper());
                                Runnable myRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again on the main thread, because a refresh may
                                        // have replaced the list while the thread ran.
                                        if (requestNotifications == notifications) showNotifications();
                                    }
                                };
                                mainHandler.post(myRunnable);
                            }
                        }).start();
                    } else {
                        // Bildirim yok
                        if (notifications.size() == 0) {
                            // The stale check has passed, so notifications is this load's list,
                            // still empty, and gets the marker.
                            notifications.add("BILDIRIM_YOK");
                        }

                        showNotifications();
                    }
                } catch (Exception ex) {
                    // A parse failure shows an empty list and offers the retry layout.
                    notifications.clear();

                    showNotifications();

                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The user id and token come from static fields in AppUtils and go into the query string.
        YukleTask.execute(this.getResources().getString(R.string.domain) + "/bildirimler.php?komut=getir&kullanici_id=" + AppUtils.userId + "&token=" + AppUtils.userToken);
    }

    public void showNotifications() {
        // Each call builds a new adapter over the current list instead of notifying an existing
        // one.
        adapter = new RowAdapter(notifications);
        recyclerView.setAdapter(adapter);
    }

    public Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // Shows the spinner during the reload, and the response handler turns it off.
            swipeLayout.setRefreshing(true);
            forceReload = true;
            loadNotifications();
        }
    };
}
