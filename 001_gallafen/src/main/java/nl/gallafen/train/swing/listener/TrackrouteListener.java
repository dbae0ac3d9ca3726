/*
 * Extends TrainListener with one onChange callback taking a TrackrouteProvider, a Link and
 * LinkData.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.TrackrouteProvider;
import nl.gallafen.train.model.Link;
import nl.gallafen.train.model.LinkData;

public interface TrackrouteListener extends TrainListener {
	void onChange(TrackrouteProvider provider, Link part, LinkData data);
}
