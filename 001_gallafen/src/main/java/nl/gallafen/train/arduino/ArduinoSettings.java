/*
 * Describes this device to the DCC layer: every element type gets the same output types (DEFAULT,
 * ASPECT, ARDUINO_OUTPUT), inputs are limited to ARDUINO_INPUT, the address limit is 69 whatever
 * the decoder, and no control type is reported as supported. The NEW_FUNCTIONS setting, read
 * through getCurrentState, is what ArduinoInterface checks to choose between per-function and
 * grouped sending and between direct and row/column accessory addressing. createHandler builds an
 * ArduinoInterface bound to this settings object.
 */
package nl.gallafen.train.arduino;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Device2;
import nl.gallafen.train.control.DccInterface;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.InputKind;
import nl.gallafen.train.model.Protocol;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.util.ImmutableList;

public final class ArduinoSettings extends DccInterface {

    private static ImmutableList outputTypes = ImmutableList.of(AccessoryType.DEFAULT,
            AccessoryType.ASPECT, AccessoryType.ARDUINO_OUTPUT);

    private static ImmutableList inputTypes = ImmutableList.singleton(InputKind.ARDUINO_INPUT);

    public ArduinoSettings(ConnectionSettings settings) {
        super(settings);
    }

    @Override
    public int getMaxAddress(DecoderConfig info) {
        // This bound is fixed; the decoder configuration passed in is not read.
        return 69;
    }

    @Override
    public ImmutableList getSettingsFor(ElementType element) {
        // The element argument is not consulted, so every element type gets this list.
        return outputTypes;
    }

    @Override
    public ImmutableList getFunctionSettings() {
        return inputTypes;
    }

    @Override
    public final Protocol getProtocol() {
        return PROTOCOL;
    }

    @Override
    public boolean isSupported(ControlType kind) {
        return false;
    }

    public boolean getCurrentState() {
        // true is passed as the default, so the per-function and direct-index modes apply unless
        // the setting is turned off.
        return getBooleanSetting(SettingKey.NEW_FUNCTIONS, true);
    }

    public void setNewFunctions(boolean value) {
        updateBooleanSetting(SettingKey.NEW_FUNCTIONS, value, true);
    }

    @Override
    public Device2 createHandler(Connection connection) {
        return new ArduinoInterface(connection, this);
    }
}
