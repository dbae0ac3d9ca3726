package nl.gallafen.train.swing.popup;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Label;
import nl.gallafen.train.model.Direction;

/**
 * The placement popup of a signal element: it places the train on the block, on the side the drop
 * pointed at.
 */
public final class SignalPlacementPopup extends PlacementPopup {

	private static final long serialVersionUID = 1L;

	/** Whether the aspect is taken along with the train. */
	private final boolean moveAspect;

	/**
	 * Creates an instance of {@link SignalPlacementPopup}.
	 * @param train the train that was dropped
	 * @param block the block of the signal
	 * @param mode the side of the block the drop pointed at
	 * @param moveAspect whether the aspect is taken along with the train
	 */
	public SignalPlacementPopup(final Label train, final Block2 block, final Direction mode, final boolean moveAspect) {
		super(train);
		this.moveAspect = moveAspect;
		addPlacementItem(placementText(block, mode), block, mode);
	}
}
