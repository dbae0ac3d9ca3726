package nl.gallafen.train.core.items;

/**
 * A station of the layout as the station editor selects and deselects it on the switchboard.
 */
public interface StationItem {
}
