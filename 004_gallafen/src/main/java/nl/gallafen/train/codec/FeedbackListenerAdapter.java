package nl.gallafen.train.codec;

import nl.gallafen.train.events.SectionListener;
import nl.gallafen.train.layout.FeedbackManager;
import nl.gallafen.train.model.Range;
import nl.gallafen.train.model.SensorSlots;
import nl.gallafen.train.model.Valued;

/**
 * Passes added and removed feedback modules of the layout on to the ECoS.
 */
final class FeedbackListenerAdapter implements SectionListener {
	private final EcosSyncConnection connection;

	FeedbackListenerAdapter(EcosSyncConnection connection) {
		this.connection = connection;
	}

	/** A module was added. */
	public void onSectionOccupied(FeedbackManager manager, SensorSlots module) {
		connection.resyncFeedbacks();
	}

	/** A module was removed. */
	public void onSectionCleared(FeedbackManager manager, SensorSlots module) {
		connection.resyncFeedbacks();
	}

	public void onBlockCleared(Valued item, Range range) {
		// feedback states come from the ECoS
	}

	public void onBlockOccupied(Valued item, Range range) {
		// feedback states come from the ECoS
	}
}
