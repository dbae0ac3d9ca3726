package nl.gallafen.train.item;

/**
 * The factory that makes the layout-file items of the tiles of a board; it is the lane element
 * and the track group the items belong to.
 */
public interface LayoutViewFactory extends ViewFactory, ViewContext, TrackGroup {
}
