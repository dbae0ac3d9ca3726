/*
 * Describes a DCC-EX command station to the generic decoder machinery. It fixes the offered output
 * modes and input devices, uses a limit of 69 for any decoder configuration and reports no control
 * type as supported. It also stores a new-functions flag that defaults to true. createState builds
 * a DccExController bound to this settings object, which the controller reads while building
 * commands.
 */
package nl.gallafen.train.dccex;

import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.util.ImmutableList;

public final class DccExSettings extends BaseDecoderType {
    /**
     * The same four output modes are returned for every element type passed to getAspects.
     */
    private static ImmutableList outputTypes = ImmutableList.of(FeedbackMode.DEFAULT, FeedbackMode.ASPECT, FeedbackMode.ARDUINO_OUTPUT, FeedbackMode.ARDUINO_TURNOUT);
    private static ImmutableList inputTypes  = ImmutableList.ofNullable(FeedbackDevice.ARDUINO_INPUT);

    public DccExSettings(CommandStationContext connection) {
        super(connection);
    }

    @Override public int getLimit(DecoderConfig item) {
        return 69;
    }

    @Override public ImmutableList getAspects(ElementType desType) {
        return outputTypes;
    }

    @Override public ImmutableList getFlags() {
        return inputTypes;
    }

    @Override public final Capabilities getCvDefinition() {
        return super.getCvDefinition();
    }

    @Override public boolean isSupported(ControlType prot) {
        return false;
    }

    public boolean useNewFunctions() {
        // Read by the controller each time it sends functions or accessory commands, so a change
        // applies to the next command without a restart.
        return getBooleanSetting(SettingKey.NEW_FUNCTIONS, true);
    }

    public void setNewFunctions(boolean reversed) {
        setBooleanSetting(SettingKey.NEW_FUNCTIONS, reversed, true);
    }

    @Override public ControllerListener createState(Connection connection) {
        return new DccExController(connection, this);
    }
}
