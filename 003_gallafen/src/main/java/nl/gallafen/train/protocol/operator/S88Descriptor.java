/*
 * Describes the S88 protocol to the controller. It accepts only feedback control types, reports
 * the module-type-version schema and every-16 track numbering, and builds an S88Device driver for
 * a given device connection. The extended flag passed in here is read back by that driver, which
 * decides from it whether it runs a watchdog.
 */
package nl.gallafen.train.protocol.operator;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.Session2;
import nl.gallafen.train.protocol.ParentSession;
import nl.gallafen.train.channel.Schema;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.ControlType;

/**
 * Definition of the S88 protocol.
 *
 */
public final class S88Descriptor extends ParentSession implements PortDevice {

    private final boolean extended;

    /**
     * Constructor
     *
     * @param controller the controller
     * @param extended   indicates if the extended features are enabled
     */
    public S88Descriptor(ControllerContext controller, boolean extended) {
        super(controller);
        this.extended = extended;
    }

    @Override
    public boolean isExtended() {
        return extended;
    }

    @Override
    public Schema getSchema() {
        return Schema.MODULE_TYPE_VERSION;
    }

    @Override
    public final boolean accepts(ControlType message) {
        return message.isFeedbacks();
    }

    @Override
    public final TrackNumbering getProtocol() {
        // S88Device likewise reserves 16 feedback positions per module, computing them as (module
        // - 1) * 16 plus port or channel.
        return TrackNumbering.EVERY_16;
    }

    @Override
    public ModelListener createDriver(DeviceIo io) {
        // Each call builds a fresh driver. The driver reads isExtended from this descriptor in its
        // constructor, so the flag chosen at construction fixes watchdog use for every driver made
        // here.
        return new S88Device(io, this);
    }
}
