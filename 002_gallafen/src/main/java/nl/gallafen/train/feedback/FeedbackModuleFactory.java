/*
 * Adds RC-Link feedback to the command-station context: it claims only control types whose
 * isFeedbacks() is true and builds one RcLinkController per connection, with itself as owner.
 */
package nl.gallafen.train.feedback;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.ControlType;

/**
 * Factory for RC-Link feedback modules.
 */
public final class FeedbackModuleFactory extends AbstractInterface {

    public FeedbackModuleFactory(CommandStationContext owner) {
        super(owner);
    }

    @Override
    public boolean isSupported(ControlType type) {
        return type.isFeedbacks();
    }

    @Override
    public ControllerListener createState(Connection connection) {
        return new RcLinkController(connection, this);
    }

}
