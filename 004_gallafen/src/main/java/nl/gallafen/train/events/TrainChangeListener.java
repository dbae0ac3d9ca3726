/*
 * Marks the start and end of a change at one index of a SensorSlots.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.SensorSlots;

public interface TrainChangeListener {

    void onChangeStart(SensorSlots loc, int index);

    void onChangeEnd(SensorSlots loc, int index);

}
