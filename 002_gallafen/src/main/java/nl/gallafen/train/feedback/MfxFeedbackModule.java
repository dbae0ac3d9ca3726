/*
 * Drives a command station that reports its version and serial, tells the station each
 * locomotive's decoder type and speed steps, and reads an MFX UID when an identifier is not valid.
 * setDecoderType first sends the type and step code, unless isFiltered says otherwise, then asks
 * the gate filter whether to send the address. The gate is cleared on every init, so its decisions
 * last one session. The parsed version sits in a volatile field, so other threads see the latest
 * value.
 */
package nl.gallafen.train.feedback;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Filter;
import nl.gallafen.train.control.SpeedConversion;
import nl.gallafen.train.control.station.CommandStation;
import nl.gallafen.train.export.ArgumentList;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Track;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Status;
import nl.gallafen.util.ValueParser;

/**
 * Command station controller with MFX UID readout.
 */
public final class MfxFeedbackModule extends CommandStation {

    private volatile Version version;
    private final Filter gate = new Filter();

    public MfxFeedbackModule(Connection connection, ModuleConfig config) {
        // An extended configuration passes 24 instead of 8 and also turns on the superclass's
        // extended flag.
        super(connection, config, config.isExtended() ? 24 : 8, false, config.isExtended(), false);
    }

    @Override
    protected void initModuleCount() {
        super.initModuleCount();
        writeS88Value(3, 1);
    }

    @Override
    protected void onInit() {
        // The gate is cleared before the base init runs, so filter state from an earlier session
        // cannot hold back address updates.
        this.gate.reset();
        super.onInit();
    }

    @Override
    protected void applyVehicleSettings(ImmutableList settings) {
        // Only the first two items get a label. Items ["2","1"], ["123"], ["x"] become
        // "Version=<version>, Serial=123, x".
        String[] names = { "Version", "Serial" };
        StringBuilder sb = new StringBuilder();
        int itemIndex = 0;
        for (ArgumentList item : (Iterable<ArgumentList>) settings) {
            int len = item.size();
            if (itemIndex > 0) {
                sb.append(", ");
            }

            if (itemIndex < names.length) {
                sb.append(names[itemIndex]);
                sb.append('=');
            }

            // A first item with fewer than two fields is not parsed as a version and is shown as
            // plain text, and version keeps its earlier value.
            if (itemIndex == 0 && len >= 2) {
                this.version = toVersion(item);
                this.version.appendTo(sb, "");
            } else {
                sb.append(item.get(0));
            }
            itemIndex++;
        }
        String info = sb.toString();
        notifyInfo(info);
    }

    @Override
    protected void setDecoderType(Locomotive loc, DecoderConfig protocol, int rmFlags) {
        ProtocolType decoder = protocol.getProtocol();

        if (!isFiltered(loc, protocol)) {
            // Type codes are 1 for old Motorola, 2 for new Motorola, 3 for DCC and 0 otherwise.
            // MFX is fixed at 126 steps and unknown protocols at 14.
            int decType = 0, decSteps = 0;
            switch (decoder) {
            case MOTOROLA:
                MotorolaProtocol moto = (MotorolaProtocol) protocol;
                decType = moto.isOld() ? 1 : 2;
                // The C90X Motorola variant always runs 28 steps regardless of its configured
                // maximum.
                decSteps = (moto == MotorolaProtocol.C90X_VARIANT) ? 28 : protocol.getSpeedSteps();
                break;
            case DCC:
                decType = 3;
                decSteps = protocol.getSpeedSteps();
                break;
            case MFX:
                decType = 0;
                decSteps = 126;
                break;
            default:
                decType = 0;
                decSteps = 14;
            }
            setLocoConfig(rmFlags, decType, decSteps);
        }

        // Addressless protocols send Address2.NULL, so the gate sees an unset address.
        Address2 address = !decoder.isAddressless() ? loc.getAddress() : Address2.NULL;

        if (this.gate.accepts(loc, address.isSet())) {
            int sid = address.getValue();
            setSid(rmFlags, sid);
        }
    }

    /**
     * Converts a speed to speed steps for the given locomotive.
     *
     * @param loc the locomotive whose maximum speed is used
     * @param speed the requested speed
     * @return the speed steps, 0 for a speed of zero or less
     */
    @Override
    protected final int speedStepsFor(Locomotive loc, int speed) {
        // A speed of zero or less gives 0 without calling the conversion.
        if (speed <= 0) {
            return 0;
        }

        return SpeedConversion.fromSpeed(speed, loc.getMaxSpeed());
    }

    @Override
    public final int halfSpeedStepsFor(Locomotive loc, int speed) {
        // Speeds of 0 or 1 give 0, and larger ones are converted with fromStep against the
        // locomotive's maximum speed.
        if (speed < 2) {
            return 0;
        }

        return SpeedConversion.fromStep(speed, loc.getMaxSpeed());
    }

    @Override
    protected final boolean allowsDirectControl(Locomotive loc) {
        // Direct control is refused for every locomotive.
        return false;
    }

    @Override
    protected void onServiceMode(Track prog, int nr) {
        applyServiceMode(prog, nr);
    }

    @Override
    public void notifyIdentifierChange(Identifier id, boolean added) {
        // Only invalid identifiers trigger a UID readout, and a valid one returns without
        // notifying the session.
        if (id.isValid()) {
            return;
        }

        try {
            long time0 = System.currentTimeMillis();
            String mfx = sendProgCommand("MFX", 90000);
            // Only a reply of exactly 8 characters is parsed as hex. Any other reply, or a parse
            // of 0, leaves uid at 0, and the raw reply is published instead.
            int uid = (mfx.length() == 8) ? ValueParser.parseHexInt(mfx, 0) : 0;
            if (uid != 0) {
                long time1 = System.currentTimeMillis();
                // The milliseconds are divided by 100 as an integer, then by 10.0, giving seconds
                // to one decimal place: 12345 ms becomes 123, then 12.3.
                float dt = (time1 - time0) / 100L / 10.0f;
                String info = "MFX-UID=0x" + mfx + " (" + dt + " s)";
                // The UID-based identifier replaces the incoming one, so the finally block reports
                // it instead.
                id = Identifier.of(uid);
                publish(Status.ofWithTimeout(info, 10));
            } else {
                publish(Status.ofWithTimeout("MFX=" + mfx, 10));
            }
        } finally {
            // The session is told in every case, even if the command throws, and added is always
            // passed as false.
            getSession().notifyIdentifierChange(id, false);
        }
    }

}
