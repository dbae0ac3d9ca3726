/*
 * Session that claims only commands whose isFeedbacks() is true, reports TALL_ALT track numbering
 * and builds FeedbackHandler instances. createDriver delegates to createHandler, so each call
 * creates a new handler bound to this session over the given device I/O.
 */
package nl.gallafen.train.can;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.ControlType;

/** Protocol session for the feedback modules of the CanDigitalBahn interface. */

public final class FeedbackProtocol extends Session2
{

    /** Initializes a new instance. */

    public FeedbackProtocol(ControllerContext context)
    {
        super(context);
    }

    public FeedbackHandler createHandler(DeviceIo io)
    {
        return new FeedbackHandler(io, this);
    }

    @Override
    public boolean accepts(ControlType command)
    {
        return command.isFeedbacks();
    }

    @Override
    public TrackNumbering getProtocol()
    {
        return TrackNumbering.TALL_ALT;
    }

    @Override
    public ModelListener createDriver(DeviceIo io)
    {
        return createHandler(io);
    }
}
