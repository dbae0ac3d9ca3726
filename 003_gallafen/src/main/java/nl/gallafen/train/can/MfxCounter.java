/*
 * Feedback-command module that holds one integer counter in its settings and hands device I/O to a
 * LocAddressBinder. Its capability flags are one static Capabilities shared by every instance. The
 * numbering that getProtocol reports is the one passed to the constructor, which may differ from
 * the MEDIUM default.
 */
package nl.gallafen.train.can;

import nl.gallafen.train.accessory.ControllerContext;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.feedback.LocAddressBinder;
import nl.gallafen.train.feedback.ModuleBase;
import nl.gallafen.train.input.TrackNumbering;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.ControlType;

/** Module that keeps the counter of new MFX devices. */

public final class MfxCounter extends ModuleBase
{
    private static final Capabilities SETTINGS = Capabilities.ofMain(1024, true,
            CvMode.WRITE_BYTE, CvMode.WRITE_BIT);

    private TrackNumbering protocol;

    /**
     * Creates a new instance with the specified parameters.
     *
     * @param context  controller context
     * @param protocol the protocol
     */

    public MfxCounter(ControllerContext context, TrackNumbering protocol)
    {
        super(context, false);

        this.protocol = protocol;
    }

    @Override
    public Capabilities getFlags()
    {
        return SETTINGS;
    }

    @Override
    public boolean accepts(ControlType message)
    {
        return message.isFeedbacks();
    }

    /** @return the value of the new MFX counter setting */

    public int getCounter()
    {
        // getCounter and setCounter share the SettingKey.NEW_MFX_COUNTER key.
        return getInt(SettingKey.NEW_MFX_COUNTER, 0);
    }

    public void setCounter(int counter)
    {
        setInt(SettingKey.NEW_MFX_COUNTER, counter, 0);
    }

    @Override
    public ModelListener createDriver(DeviceIo io)
    {
        // Each call builds a new binder over this module.
        return new LocAddressBinder(io, this);
    }

    @Override
    public TrackNumbering getDefaultProtocol()
    {
        return TrackNumbering.MEDIUM;
    }

    @Override
    public TrackNumbering getProtocol()
    {
        return protocol;
    }
}
