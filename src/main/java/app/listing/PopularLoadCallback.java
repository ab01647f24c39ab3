/*
 * Merges one page of popular items from a JSON response into the owning fragment's rows, in front
 * of the en_populer marker, then rebinds the list and runs the caller's callback. It shares the
 * fragment's rows, popularPage and views. It ignores a response if a refresh replaced the rows
 * list after the request was sent.
 */
package app.listing;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopularLoadCallback
  implements AppUtils.HttpTask.ResultListener
{
  public final ItemListFragment owner;
  public final Runnable callback;
  /** The owner's rows when the request was sent; a refresh since then drops this response. */
  public final ArrayList<Object> requestRows;
  
  public PopularLoadCallback(ItemListFragment owner, Runnable callback) {
    this.owner = owner;
    this.callback = callback;
    this.requestRows = owner.rows;
  }
  @Override
  public void onResult(String result) {
    if (requestRows != owner.rows) return;
    owner.loadingView.setVisibility(View.INVISIBLE);
    owner.swipeLayout.setRefreshing(false);
    try {
      JSONArray jArray = new JSONArray(result);
      // Each item goes just before the marker, so the items keep response order.
      for (int i = 0; i < jArray.length(); i++) {
        JSONObject oneObject = jArray.getJSONObject(i);
        String uygulama_id = oneObject.getString("id");
        String app_id = oneObject.getString("app_id");
        String icon_url = oneObject.getString("icon_url");
        String baslik = oneObject.getString("baslik");
        String mod_kisa_aciklama = oneObject.getString("mod_kisa_aciklama");
        String puan = oneObject.getString("puan");
        String gelistirici = oneObject.getString("gelistirici");
        int pozisyon = owner.findRowIndex("en_populer");
        owner.rows.add(pozisyon, new AppItem(uygulama_id, app_id, icon_url, baslik, gelistirici, mod_kisa_aciklama, puan, false, false, false, "", false));
      }
      int pozisyon = owner.findRowIndex("en_populer");
      if (jArray.length() == 0) {
        owner.rows.remove(pozisyon);
      }
      // On the first page with more than three items, a banner row goes in at index 4, after the
      // header and the first three items. popularPage is still 1 here because the caller
      // increments it afterwards.
      if ((owner.popularPage == 1) && (jArray.length() > 3)) {
        owner.rows.add(4,"ENPOPULER_BANNER");
      }
      owner.bindAdapter();
      if (callback != null)
        callback.run();
    } catch (Exception e) {
      owner.rows.clear();
      owner.bindAdapter();
      owner.retryLayout.setVisibility(View.VISIBLE);
    }
  }
}
