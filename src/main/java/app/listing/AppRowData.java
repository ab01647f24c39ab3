/*
 * Holds one list row: a start index plus references to parallel lists in which the same position
 * describes the same app. Several rows built from one response share the same list objects and
 * differ only in start index, each covering three consecutive entries.
 */
package app.listing;

import java.util.ArrayList;

public class AppRowData {
    
    public int startIndex = 0;
    public ArrayList<String> itemIds;
    public ArrayList<String> appIds;
    public ArrayList<String> iconUrls;
    public ArrayList<String> titles;
    public ArrayList<String> descriptions;
    public ArrayList<String> developers;
    public ArrayList<String> dates;
    public ArrayList<Integer> addedFlags;
    public ArrayList<Integer> updatedFlags;
    
    /**
     * Stores the given lists by reference, not as copies. Dates come before developers in the
     * parameter order, so callers must pass them in that order or the two fields are swapped.
     */
    public AppRowData(int baslanacak_index, ArrayList<String> oge_uygulama_id, ArrayList<String> oge_app_id, ArrayList<String> oge_icon, ArrayList<String> oge_baslik, 
                 ArrayList<String> oge_aciklama, ArrayList<String> oge_tarih, ArrayList<String> oge_gelistirici, ArrayList<Integer> oge_eklendi, ArrayList<Integer> oge_guncellendi){
                     
       
        this.startIndex = baslanacak_index;
        this.itemIds = oge_uygulama_id;
        this.appIds = oge_app_id;
        this.iconUrls = oge_icon;
        this.titles = oge_baslik;
        this.descriptions = oge_aciklama;
        this.developers = oge_gelistirici;
        this.dates = oge_tarih;
        this.addedFlags = oge_eklendi;
        this.updatedFlags = oge_guncellendi;
    }

    public ArrayList<String> getDates() {
        return dates;
    }

    public ArrayList<Integer> getAddedFlags() {
        return addedFlags;
    }

    public ArrayList<Integer> getUpdatedFlags() {
        return updatedFlags;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public ArrayList<String> getItemIds() {
        return itemIds;
    }

    public ArrayList<String> getAppIds() {
        return appIds;
    }

    public ArrayList<String> getIconUrls() {
        return iconUrls;
    }

    public ArrayList<String> getTitles() {
        return titles;
    }

    public ArrayList<String> getDescriptions() {
        return descriptions;
    }

    public ArrayList<String> getDevelopers() {
        return developers;
    }
    
}
