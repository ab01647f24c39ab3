/*
 * Declares the stored search history operations: add one entry, remove the oldest, one term or
 * all, list, and count.
 */
package app.listing;

import java.util.List;

/**
 * Search history queries; SearchHistoryDaoImpl implements them on the RoomGecmis table.
 */
public interface HistoryBaseDao {
    void insert(SearchHistory roomGecmis);

    void deleteOldest();

    void deleteByTerm(String aranan);

    void deleteAll();

    List<SearchHistory> getAll();

    int count();
}
