package nl.gallafen.train.swing.popup;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Label;
import nl.gallafen.train.model.Schedule;
import nl.gallafen.train.model.ScheduleEntry;

/**
 * The placement popup of a schedule element: it offers each block of the schedule other than the
 * one the train stands on.
 */
public final class SchedulePlacementPopup extends PlacementPopup {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an instance of {@link SchedulePlacementPopup}.
	 * @param train the train that was dropped
	 * @param schedule the schedule of the element
	 */
	public SchedulePlacementPopup(final Label train, final Schedule schedule) {
		super(train);
		final Block2 current = train.getLocation().getBlock();
		for (ScheduleEntry entry : schedule.getScheduleEntries()) {
			final Block2 block = entry.getBlock();
			if (block != null && block != current) {
				addPlacementItem(placementText(block, Direction.NONE), block, Direction.NONE);
			}
		}
	}
}
