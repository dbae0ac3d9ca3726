/*
 * Configures a DSI 2 device session with a fixed port, a 4096-byte buffer, the module-status
 * schema and TALL_ALT numbering. It accepts only control types that report feedbacks, keeps a
 * device number in the session settings with default 0, and binds a Dsi2Request to the given IO
 * and this session as its listener.
 */
package nl.gallafen.train.protocol;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.channel.Schema;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.ControlType;

public final class Dsi2Device extends DeviceSession {
    public static final int PORT = 51400;

    public Dsi2Device(ControllerContext context) {
        super(context);
    }

    @Override public final int bufferSize() { return 4096; }
    @Override public Schema schema() { return Schema.MODULE_STATUS; }

    /**
     * Events and messages without a parsed node are refused here, because isFeedbacks is false for
     * both.
     */
    @Override public boolean acceptsMessage(final ControlType message) {
        return message.isFeedbacks();
    }

    public int getDeviceNumber() {
        // Returns 0 when no device number has been stored.
        return getSetting(SettingKey.DEVICE_NUMBER, 0);
    }

    public void setDeviceNumber(final int newDeviceNumber) {
        setSetting(SettingKey.DEVICE_NUMBER, newDeviceNumber, 0);
    }

    @Override public ModelListener createListener(final DeviceIo io) {
        return new Dsi2Request(io, this);
    }

    @Override public TrackNumbering getNumbering() {
        return TrackNumbering.TALL_ALT;
    }
}
