package nl.gallafen.train.control;

import nl.gallafen.train.events.SpeedAdapter;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.TrackElement;

/**
 * Forwards state changes of track elements to the owner controller.
 */
class ControlAdapter extends SpeedAdapter<TrackElement> {

    ControlAdapter(final MirroringController self) {
        super();
        owner = self;
    }

    /**
     * Once the state has been changed, the new state is sent on.
     */
    @Override
    public void onTimetableEnd(final TrackElement element) {
        owner.enqueueRoute(element, element.getCurrentState());
    }

    /**
     * A changed address releases the element from this controller.
     */
    @Override
    public void onSpeedDetail(final TrackElement element, final ConfigField field, final Object oldvalue) {
        if (field == ConfigField.ADDRESS) {
            owner.detachElement(element);
        }
    }

    /**
     * A disposed element is released.
     */
    @Override
    public void onSpeed(final TrackElement element) {
        owner.detachElement(element);
    }

    final MirroringController owner;
}
