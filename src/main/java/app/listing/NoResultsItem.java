package app.listing;

/**
 * Marker row shown when a list has nothing to show; carries no data.
 */
public class NoResultsItem {
}
