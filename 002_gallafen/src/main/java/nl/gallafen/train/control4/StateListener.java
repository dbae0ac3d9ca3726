package nl.gallafen.train.control4;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;

/**
 * Block registry callbacks, each receiving the registry that raised it.
 */
public interface StateListener extends Listener {
	void onBlockAdded(JunctionController source, Block2 block);

	void onBlockRemoved(JunctionController source, Block2 block);

	/**
	 * The contents of the registry as a whole have changed.
	 */
	void onBlocksChanged(JunctionController source);

	void onBlockUpdated(JunctionController source, Block2 block);

	/**
	 * The state of a block has changed.
	 */
	void onBlockStateUpdated(JunctionController source, Block2 block);

	void onBlockFlagChanged(JunctionController source, Block2 block);

	void onBlockDefinitionChanged(JunctionController source, Block2 block, ElementProperty property, Object value);

	void onBlockTrainsChanged(JunctionController source, Block2 block, ActiveTrainSet trains);
}
