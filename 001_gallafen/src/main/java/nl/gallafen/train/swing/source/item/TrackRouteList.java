package nl.gallafen.train.swing.source.item;

import javax.swing.ListModel;

/**
 * The track routes of the layout, as a list an editor's selector offers.
 */
public interface TrackRouteList extends ListModel {
}
