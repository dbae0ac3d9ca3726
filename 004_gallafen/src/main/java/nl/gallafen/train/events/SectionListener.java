package nl.gallafen.train.events;

import nl.gallafen.train.model.SensorSlots;
import nl.gallafen.train.layout.FeedbackManager;

/**
 * Accessory listener interface.
 */
public interface SectionListener extends BlockListener {

    /**
     * Called when an item has been occupied.
     * @param t The feedback handler.
     * @param a The accessory that was occupied.
     */
    void onSectionOccupied(FeedbackManager t, SensorSlots a);

    /**
     * Called when an item has been cleared.
     * @param t The feedback handler.
     * @param a The accessory that was cleared.
     */
    void onSectionCleared(FeedbackManager t, SensorSlots a);
}
