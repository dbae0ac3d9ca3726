package nl.gallafen.train.model;

/**
 * An entry of a catalog, with the status it is listed with.
 */
public interface CatalogEntry {

    EntryStatus getStatus();
}
