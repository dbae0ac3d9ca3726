package nl.gallafen.train.control.dinamo;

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
import nl.gallafen.train.loconet.LocoNetDecoderController;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.ControlHandler;

/**
 * A Dinamo system (RM-U, RM-H and TM-H modules) on a serial port, run by a
 * {@link LocoNetDecoderController} over the polled Dinamo link. It keeps the settings the layout
 * file and the interface editor read and write; a negative HFI level, flash period or shunt
 * acceleration means unset, and the session then gets the default.
 */
public class DinamoDevice extends SerialDevice {
    private static final ImmutableSet SUPPORTED_TYPES = ImmutableSet.ofArray(new AccessoryType[]{AccessoryType.DEFAULT, AccessoryType.RMH, AccessoryType.OC32, AccessoryType.OM32, AccessoryType.OM32_PULSE});
    public static final int DEFAULT_TRANSMISSION_INTERVAL = 5;
    public static final int DEFAULT_LONG_ADDRESS_OFFSET = 128;
    public static final int DEFAULT_HFI_LEVEL = 11;
    public static final int DEFAULT_FLASH_PERIOD = 15;

    private volatile int transmissionInterval;
    private volatile int longAddressOffset = DEFAULT_LONG_ADDRESS_OFFSET;
    private volatile int hfiLevel = -1;
    private volatile int flashPeriod = -1;
    private volatile int acceleration = -1;
    private volatile boolean trackPolarityInvert;
    private volatile boolean trackPolarity3Rail;

    public DinamoDevice(ControlHandler handler) {
        // 19200 baud, one stop bit, odd parity and no flow control; port and baud rate can be
        // changed.
        super(handler, PortSettings.of(BaudRate.BAUD_19200, StopBits.ONE_BIT, Parity.ODD, FlowControl.NONE), new PortSetting[]{PortSetting.PORT, PortSetting.BAUDRATE});
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.DINAMO;
    }

    @Override
    public ImmutableSet getFormat() {
        return SUPPORTED_TYPES;
    }

    /**
     * The settings are read when the session is created; later changes count from the next
     * connect.
     */
    protected LocoNetDecoderController createStation(Connection connection) {
        int interval = transmissionInterval > 0 ? transmissionInterval : DEFAULT_TRANSMISSION_INTERVAL;
        return new LocoNetDecoderController(getLayout(), getContext(), connection, interval, longAddressOffset,
                hfiLevel >= 0 ? hfiLevel : DEFAULT_HFI_LEVEL, flashPeriod >= 0 ? flashPeriod : DEFAULT_FLASH_PERIOD,
                acceleration >= 0 ? acceleration : 0, trackPolarityInvert, trackPolarity3Rail);
    }

    @Override
    protected Request createBackend(Connection connection) {
        return createStation(connection);
    }

    public int getTransmissionInterval() {
        return transmissionInterval;
    }

    public void setTransmissionInterval(int value) {
        this.transmissionInterval = value;
    }

    public int getLongAddressOffset() {
        return longAddressOffset;
    }

    public void setLongAddressOffset(int value) {
        this.longAddressOffset = value;
    }

    public int getHfiLevel() {
        return hfiLevel;
    }

    public void setHfiLevel(int value) {
        this.hfiLevel = value;
    }

    public int getFlashPeriod() {
        return flashPeriod;
    }

    public void setFlashPeriod(int value) {
        this.flashPeriod = value;
    }

    public int getAcceleration() {
        return acceleration;
    }

    public void setAcceleration(int value) {
        this.acceleration = value;
    }

    public boolean isTrackPolarityInvert() {
        return trackPolarityInvert;
    }

    public void setTrackPolarityInvert(boolean value) {
        this.trackPolarityInvert = value;
    }

    public boolean isTrackPolarity3Rail() {
        return trackPolarity3Rail;
    }

    public void setTrackPolarity3Rail(boolean value) {
        this.trackPolarity3Rail = value;
    }
}
