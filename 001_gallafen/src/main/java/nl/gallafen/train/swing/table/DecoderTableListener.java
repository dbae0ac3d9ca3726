package nl.gallafen.train.swing.table;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.DecoderProperty;

/**
 * Told when a property of an item of a block provider changes.
 */
public interface DecoderTableListener {

	void onUpdated(BlockProvider world, Block2 part, DecoderProperty property);
}
