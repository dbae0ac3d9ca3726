package nl.gallafen.train.swing.items.model;

import nl.gallafen.train.swing.view.BlockView;

/**
 * List of the blocks to choose from.
 */
public class BlockModel extends ChoiceModel implements BlockView {

	private static final long serialVersionUID = 1L;
}
