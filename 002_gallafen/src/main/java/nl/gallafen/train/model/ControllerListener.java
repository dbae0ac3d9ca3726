package nl.gallafen.train.model;

import nl.gallafen.train.events.FeedbackListener;

/**
 * Passes events for one feedback channel on to its owner and ignores all others.
 */
class ControllerListener implements FeedbackListener {

    final FeedbackChannel source;

    final DeviceLinkController owner;

    ControllerListener(DeviceLinkController owner, FeedbackChannel source) {

        this.owner = owner;

        this.source = source;

    }

    @Override public void onSignalChange(BlockController controller, FeedbackChannel feedback) {

        // Compared by identity, so only the same channel instance matches.
        if(source == feedback) {

            owner.beginMeasuring();

        }

    }

    @Override public void onSignalPass(BlockController controller, FeedbackChannel feedback, Valued event) {

        if(source == feedback) {

            owner.onChange(event);

        }

    }

    @Override public void onSignalState(BlockController controller, ControllerState state) {}

}
