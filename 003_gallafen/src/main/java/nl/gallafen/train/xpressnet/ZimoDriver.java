/*
 * Describes the MX10-style controller to the framework: fixed ports, feedback modes and
 * capabilities, vehicle-only control, and creation of a ZimoSession per device connection. The
 * network flag given at construction is exposed through isNetwork.
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.channel.Schema;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.util.ImmutableList;

public final class ZimoDriver extends Session2
{
    /**
     * The UDP port for control requests.
     */
    public static final int CONTROL_PORT = 14520;
    /**
     * The UDP port on which events arrive.
     */
    public static final int EVENT_PORT = 14521;

    /**
     * The same feedback-mode list is returned whatever element type is asked for.
     */
    private static final ImmutableList capabilities = ImmutableList.of( 
            FeedbackMode.DEFAULT, FeedbackMode.ASPECT, FeedbackMode.MX8 );

    /**
     * Shared capability flags, with byte-wise CV write and read as the supported programming
     * modes.
     */
    private static final Capabilities frameFormat = Capabilities.ofMain(
            1024, false, CvMode.WRITE_BYTE, CvMode.READ_BYTE );

    private final boolean network;

    public ZimoDriver( ControllerContext ctx, boolean withNetwork ) {
        super( ctx );
        network = withNetwork;
    }

    public boolean isNetwork() { return network; }

    @Override
    public ImmutableList getObjects( ElementType type ) { return capabilities; }
    @Override
    public Capabilities getFlags() { return frameFormat; }
    @Override
    public Schema getSchema() { return Schema.PLAIN_NAMED_VERSION; }

    @Override
    public boolean accepts( ControlType message ) {
        // Only control types that report vehicles are accepted. All others are left to other
        // drivers.
        return message.isVehicles();
    }

    public ZimoSession createSession( DeviceIo connection ) {
        return new ZimoSession( connection, this );
    }

    @Override
    public ModelListener createDriver( DeviceIo connection ) {
        // Delegates to createSession, so both entry points build the same session type.
        return createSession( connection );
    }
}
