package nl.gallafen.train.swing.popup;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Label;
import nl.gallafen.train.model.Direction;

/**
 * The placement popup of a signal element drawn in a single cell: the cell cannot point at a side,
 * so the popup offers the block once for each side, the side the drop gave first.
 */
public final class CompactPlacementPopup extends PlacementPopup {

	private static final long serialVersionUID = 1L;

	/** Whether the aspect is taken along with the train. */
	private final boolean moveAspect;

	/**
	 * Creates an instance of {@link CompactPlacementPopup}.
	 * @param train the train that was dropped
	 * @param block the block of the signal
	 * @param mode the side of the block the drop gave
	 * @param moveAspect whether the aspect is taken along with the train
	 */
	public CompactPlacementPopup(final Label train, final Block2 block, final Direction mode, final boolean moveAspect) {
		super(train);
		this.moveAspect = moveAspect;
		final Direction first = mode == Direction.PREV ? Direction.PREV : Direction.NEXT;
		final Direction second = first == Direction.NEXT ? Direction.PREV : Direction.NEXT;
		addPlacementItem(placementText(block, first), block, first);
		addPlacementItem(placementText(block, second), block, second);
	}
}
