/*
 * Describes a serial device that reports its supported accessory types and hardware schema, and
 * creates a ModuleInfoHandler as its backend for a connection. The public constructor fixes 38400
 * baud, one stop bit, odd parity and no flow control, and exposes port and baud rate as settings.
 * The protected constructor lets a subclass pass its own settings. Port and baud rate are volatile
 * and are read when createController runs, so a change affects only handlers created afterwards.
 */
package nl.gallafen.train.loconet;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.Parity;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.serial.StopBits;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SerialDevice;
import nl.gallafen.train.devices.PropertySchema;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.AccessoryType;

public class Oc32Device extends SerialDevice {
    /**
     * This set is returned by getFormat.
     */
    private static final ImmutableSet SUPPORTED_TYPES = ImmutableSet.ofArray(new AccessoryType[]{AccessoryType.OC32, AccessoryType.OM32, AccessoryType.OM32_PULSE, AccessoryType.DECODER63});
    private volatile int port;
    private volatile int baudRate;

    public Oc32Device(ControlHandler handler) {
        super(handler, PortSettings.of(BaudRate.BAUD_38400, StopBits.ONE_BIT, Parity.ODD, FlowControl.NONE), new PortSetting[]{PortSetting.PORT, PortSetting.BAUDRATE});
        // port starts from Constants.DEFAULT_SIZE and baudRate from 0 until they are set.
        this.port = Constants.DEFAULT_SIZE;
        this.baudRate = 0;
    }

    protected Oc32Device(ControlHandler handler, PortSettings settings) {
        super(handler, settings);
        this.port = Constants.DEFAULT_SIZE;
        this.baudRate = 0;
    }

    @Override
    public ImmutableSet getFormat() {
        return SUPPORTED_TYPES;
    }

    protected ModuleInfoHandler createController(Connection serial) {
        // port and baudRate become the handler's port and baudrate arguments, and the device
        // context serves as its connection listener.
        return new ModuleInfoHandler(this.getLayout(), this.getContext(), serial, this.getPort(), this.getBaudRate());
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getBaudRate() {
        return this.baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.OC32;
    }

    public boolean isSupported(ControlType type) {
        // No control type is reported as supported.
        return false;
    }

    @Override
    public PropertySchema getPropertySchema() {
        return PropertySchema.HARDWARE;
    }

    @Override
    protected Request createBackend(Connection serial) {
        // The backend is whatever createController returns, so a subclass can replace the handler
        // there.
        return this.createController(serial);
    }
}
