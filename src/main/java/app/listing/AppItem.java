/*
 * Holds the data for one app row in the listing. The fields are public and set once by the
 * constructor, and AppItemBinder reads them to fill a row and to build the detail-page intent.
 */
package app.listing;

public class AppItem {
    public String iconUrl;
    public String title;
    public String developer;
    public String description;
    public String uid;
    public String appId;
   	public String date;
	
  public String getDate(){
  	return date;
  }
  
  public String getUid(){
  	return uid;
  }
  
  public String getAppId(){
  	return appId;
  }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getDescription() {
        return description;
    }
    
    public String rating;
    
    public String getRating(){
    	return rating;
    }
    
    /**
     * When true, a tap on the row sends the title to the search endpoint before the detail page
     * opens. It is also recorded in search history if a search text is set.
     */
    public boolean searchEnabled = false;
    
    public boolean isSearchEnabled(){
    	return searchEnabled;
    }
    
    /**
     * AppItemBinder.bind reads these flags directly as fields to choose the corner band image.
     */
    public boolean newlyAdded = false;
    public boolean updated = false;
    

    /**
     * Fields are assigned straight from the arguments; an empty tarih makes the binder show puan
     * instead.
     */
    public AppItem(String uygulama_id, String app_id, String icon_url, String baslik, String gelistirici, String mod_kisa_aciklama,String puan, boolean search, boolean new_, boolean update, String tarih, boolean puan_tarih_ile_degistirildi) {
        this.uid = uygulama_id;
        this.appId = app_id;
        this.iconUrl = icon_url;
        this.title = baslik;
        this.developer = gelistirici;
        this.description = mod_kisa_aciklama;
        this.rating = puan;
        this.searchEnabled = search;
        this.newlyAdded = new_;
        this.updated = update;
	this.date = tarih;
    }
}
