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
 * An MCC car system (UCCI), a device of the Dinamo family: the same serial link and session as
 * the {@link DinamoDevice}, for cars, outputs and feedback. It drives no locos, so the session
 * links no blocks. Its one setting is the transmission interval.
 */
public class MccDevice extends SerialDevice {
    private static final ImmutableSet SUPPORTED_TYPES = ImmutableSet.ofArray(new AccessoryType[]{AccessoryType.DEFAULT, AccessoryType.OC32, AccessoryType.OM32, AccessoryType.OM32_PULSE});

    private volatile int transmissionInterval;

    public MccDevice(ControlHandler handler) {
        // The line settings of the Dinamo link; port and baud rate can be changed.
        super(handler, PortSettings.of(BaudRate.BAUD_19200, StopBits.ONE_BIT, Parity.ODD, FlowControl.NONE), new PortSetting[]{PortSetting.PORT, PortSetting.BAUDRATE});
    }

    public InterfaceType getInterfaceType() {
        return InterfaceType.UCCI;
    }

    @Override
    public ImmutableSet getFormat() {
        return SUPPORTED_TYPES;
    }

    /**
     * The session with the Dinamo defaults for the loc settings, which a car system does not use.
     */
    protected LocoNetDecoderController createStation(Connection connection) {
        int interval = transmissionInterval > 0 ? transmissionInterval : DinamoDevice.DEFAULT_TRANSMISSION_INTERVAL;
        return new LocoNetDecoderController(getLayout(), getContext(), connection, interval,
                DinamoDevice.DEFAULT_LONG_ADDRESS_OFFSET, DinamoDevice.DEFAULT_HFI_LEVEL,
                DinamoDevice.DEFAULT_FLASH_PERIOD, 0, false, false);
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
}
