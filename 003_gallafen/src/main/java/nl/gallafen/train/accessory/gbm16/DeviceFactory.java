/*
 * Describes this device type to the controller: its type code, schema and numbering protocol, and
 * that it accepts only control types reporting feedback. It creates a DeviceDriver for a given
 * DeviceIo and passes itself in, from which the driver takes its error listener.
 */
package nl.gallafen.train.accessory.gbm16;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.channel.Schema;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.ControlType;

public final class DeviceFactory extends Session2 {

    private static final Byte TYPE_CODE = (byte) 126;

    public DeviceFactory(final ControllerContext context) {
        super(context);
    }

    @Override
    public final Byte getTypeCode() {
        return TYPE_CODE;
    }

    @Override
    public Schema getSchema() {
        return Schema.NAMED_VERSION;
    }

    @Override
    public boolean accepts(final ControlType type) {
        return type.isFeedbacks();
    }

    @Override
    public TrackNumbering getProtocol() {
        return TrackNumbering.TALL_ALT;
    }

    @Override
    public ModelListener createDriver(final DeviceIo io) {
        // Each call builds a new driver with its own link on the given io.
        return new DeviceDriver(io, this);
    }
}
