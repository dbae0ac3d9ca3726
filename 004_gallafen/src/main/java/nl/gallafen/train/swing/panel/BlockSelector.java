package nl.gallafen.train.swing.panel;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.render.BlockController;

/**
 * The block selector of the main switchboard: a double-click on a block opens the block panel of
 * the application, which puts the chosen train on it.
 */
final class BlockSelector implements TrainListener {

	private final TrainController application;

	BlockSelector(TrainController application) {
		this.application = application;
	}

	public BlockController getPanel() {
		return this.application.getActions();
	}

	/**
	 * The block panel takes the given block.
	 */
	public boolean accepts(LayoutBlock item) {
		getPanel().applyBlock(item);
		return true;
	}
}
