package nl.gallafen.train.swing.view;

import java.util.Collection;

/**
 * A view of the track routes of a layout, kept up to date as track routes come and go.
 */
public interface TrackRouteView {

	void elementAdded(Object route);

	void elementRemoved(Object route);

	void elementChanged(Object route);

	/**
	 * Replaces the track routes shown with the given ones.
	 */
	void reload(Collection routes);
}
