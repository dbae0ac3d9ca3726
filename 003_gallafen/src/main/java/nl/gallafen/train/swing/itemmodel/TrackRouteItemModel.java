package nl.gallafen.train.swing.itemmodel;

/**
 * List of the track routes to choose from.
 */
public class TrackRouteItemModel extends SelectorModel {

    private static final long serialVersionUID = 1L;
}
