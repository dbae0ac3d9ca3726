package nl.gallafen.train.swing.data;

import nl.gallafen.train.swing.view.TrackRouteView;

/**
 * The list of track routes that a track route editor is opened from; the editor looks up names
 * there.
 */
public interface TrackRouteBrowser extends TrackRouteView {
}
