package nl.gallafen.train.swing.data.source;

import javax.swing.ListModel;

/**
 * The track routes an editor's selector offers to choose from.
 */
public interface TrackRouteSource extends ListModel {
}
