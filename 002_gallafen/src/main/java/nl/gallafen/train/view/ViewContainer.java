package nl.gallafen.train.view;

/**
 * Holds the views that the tiles of a board create for themselves.
 */
public interface ViewContainer {

    void addView(TileView view);

    void removeView(TileView view);
}
