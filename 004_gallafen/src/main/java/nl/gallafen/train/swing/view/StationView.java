package nl.gallafen.train.swing.view;

import java.util.Collection;

/**
 * A view of the stations of a layout, kept up to date as stations come and go.
 */
public interface StationView {

	void elementAdded(Object station);

	void elementRemoved(Object station);

	void elementChanged(Object station);

	/**
	 * Replaces the stations shown with the given ones.
	 */
	void reload(Collection stations);
}
