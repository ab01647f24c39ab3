/*
 * Holds one history row: a numeric id and the searched text.
 */
package app.listing;

public class SearchHistory {
    public int id;

    public String searchText;
}
