package nl.gallafen.train.swing.view;

import java.util.Collection;

/**
 * A view of the locomotives of a layout, kept up to date as locomotives come and go.
 */
public interface LayoutView {

	void elementAdded(Object locomotive);

	void elementRemoved(Object locomotive);

	void elementChanged(Object locomotive);

	/**
	 * Replaces the locomotives shown with the given ones.
	 */
	void reload(Collection locomotives);
}
