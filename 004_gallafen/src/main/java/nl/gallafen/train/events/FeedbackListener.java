/*
 * Feedback events from a StationManager: one BlockController2 mapping turning on or off, a
 * property of a mapping changing, or the whole manager being reset.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.StationManager;
import nl.gallafen.train.model.StationProperty;

public interface FeedbackListener extends Listener {

    void onFeedbackOn(StationManager feedback, BlockController2 mapping);

    void onFeedbackOff(StationManager feedback, BlockController2 mapping);

    void onFeedbackReset(StationManager feedback);

    void onFeedbackPropertyChanged(StationManager feedback, BlockController2 mapping, StationProperty type, Object state);

}
