package nl.gallafen.train.swing.view;

import java.util.Collection;

/**
 * A view of the trains of a layout, kept up to date as trains come and go.
 */
public interface TrainView {

	void elementAdded(Object train);

	void elementRemoved(Object train);

	void elementChanged(Object train);

	/**
	 * Replaces the trains shown with the given ones.
	 */
	void reload(Collection trains);
}
