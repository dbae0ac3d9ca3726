package nl.gallafen.train.events;

import nl.gallafen.train.model.SensorSlots;
import nl.gallafen.train.layout.FeedbackManager;

/**
 * Accessory listener interface.
 */
public interface SectionListener extends BlockListener {

    /**
     * Called when an item has been occupied.
     * @param manager The feedback handler.
     * @param accessory The accessory that was occupied.
     */
    void onSectionOccupied(FeedbackManager manager, SensorSlots accessory);

    /**
     * Called when an item has been cleared.
     * @param manager The feedback handler.
     * @param accessory The accessory that was cleared.
     */
    void onSectionCleared(FeedbackManager manager, SensorSlots accessory);
}
