/*
 * Sets up a serial RMX interface at 57600 baud, two stop bits, no parity and no flow control, and
 * builds an RmxConnection controller for each opened connection through createHandler. It keeps a
 * speed-step count, 128 by default, that can be changed at runtime and is passed into each new
 * controller. Vehicles are the one control type it reports as unsupported.
 */
package nl.gallafen.train.rmx;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.Parity;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.serial.StopBits;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.serial.SerialInterface;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.decoder.DecoderSpec;

public class RmxConnection2 extends SerialInterface {
    
    /**
     * Volatile, so a value set from another thread is seen by the next createController call.
     */
    private volatile int speedSteps = 128;

    public RmxConnection2 (ControlHandler handler)
    {
        super(handler, 
            PortSettings.of(BaudRate.BAUD_57600, StopBits.TWO_BITS, Parity.NONE, FlowControl.NONE),
            PortSetting.PORT, PortSetting.BAUDRATE, PortSetting.FLOWCONTROL);
    }

    public InterfaceType getInterfaceType ()
    {
        return InterfaceType.RMX;
    }

    @Override
    public boolean isSupported (ControlType controlType)
    {
        return controlType != ControlType.VEHICLES;
    }

    protected RmxConnection createController (Connection connection)
    {
        return new RmxConnection(getLayout(), getContext(), connection, getSpeedSteps());
    }

    @Override
    public int speedSteps (DecoderSpec dec)
    {
        // Protocols with their own step count keep it; otherwise the inherited value is capped at
        // 24, so an inherited 128 becomes 24 and 14 stays 14.
        return dec.getProtocol().hasOwnSpeedSteps() ?
                dec.getSpeedSteps() :
                Math.min(super.speedSteps(dec), 24);
    }

    public int getSpeedSteps ()
    {
        return speedSteps;
    }

    public void setSpeedSteps (int speedSteps)
    {
        this.speedSteps = speedSteps;
    }

    @Override
    protected Request createHandler (Connection connection)
    {
        return createController(connection);
    }
}
