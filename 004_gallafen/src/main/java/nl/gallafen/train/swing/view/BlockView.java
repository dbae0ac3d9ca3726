package nl.gallafen.train.swing.view;

import java.util.Collection;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;

/**
 * A view of the blocks of a layout, kept up to date as blocks come and go.
 */
public interface BlockView {

	void elementAdded(Object block);

	void elementRemoved(Object block);

	void elementChanged(Object block);

	/**
	 * A property of a block of the given registry has changed; the block is shown anew.
	 */
	default void elementChanged(Object registry, Object block, Object property) {
		elementChanged(block);
	}

	/**
	 * A property of a block shown has changed; the block is shown anew.
	 */
	default void updateProperty(Block2 block, ElementProperty property) {
		elementChanged(block);
	}

	/**
	 * Replaces the blocks shown with the given ones.
	 */
	void reload(Collection blocks);
}
