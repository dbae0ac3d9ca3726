package nl.gallafen.swing.settings;

import nl.gallafen.communication.serial.DriverType;
import nl.gallafen.communication.serial.FtdiPortInfo;
import nl.gallafen.swing.render.SerialStatusRenderer;
import nl.gallafen.train.listener2.StatusListener2;
import nl.gallafen.train.model.Train;
import nl.gallafen.util.Command;

public final class SerialPortSetting extends RefreshableSetting
{
    public SerialPortSetting(final Train trainDevice)
    {
        this(trainDevice, LABEL, REFRESH_KEY, SERIAL_PORT_SCAN_INTERVAL);
    }

    public SerialPortSetting(final Train trainDevice, final String ccbLabel,
            final String btnLabel, final int interval)
    {
        super(trainDevice, ccbLabel, btnLabel, interval);
        setItemRenderer(new SerialStatusRenderer());
    }

    @Override
    protected StatusListener2 getModel()
    {
        return new SerialPortUpdater(this);
    }

    @Override
    protected void applyTo(final Train trainDevice, final boolean restart)
    {
        trainDevice.setSerialActive(restart);
    }

    @Override
    protected Object findMatch(Command values)
    {
        return findSelected(values);
    }

    /**
     * An exact match needs both the port name and the driver type. When none matches, the old
     * selection is kept, so a removed port stays selected.
     */
    protected FtdiPortInfo findSelected(final Command values)
    {
        // match by port name and driver type
        FtdiPortInfo selected = (FtdiPortInfo) getSelected();
        if (selected != null)
        {
            final String name = selected.getPortName();
            final DriverType ftdi = selected.getDriverType();
            for (FtdiPortInfo p : (Iterable<FtdiPortInfo>) values)
            {
                if (p.getPortName().equals(name) && p.getDriverType() == ftdi)
                {
                    return p;
                }
            }
        }

        return selected;
    }

    public String onRefreshTick()
    {
        FtdiPortInfo selected = getSelectedPort();
        return selected != null ? selected.getPortName() : null;
    }

    public DriverType getSelectedType()
    {
        FtdiPortInfo selected = getSelectedPort();
        // RS232 is the driver type reported when no port is selected.
        return selected != null ? selected.getDriverType() : DriverType.RS232;
    }

    public FtdiPortInfo getSelectedPort()
    {
        return (FtdiPortInfo) getSelected();
    }

    /**
     * Null or empty name is ignored. Prefers a port matching both name and type, then the last
     * port with the same name, then a placeholder built from type and name.
     */
    public void selectPort(final DriverType type, final String portName)
    {
        if (portName == null || portName.isEmpty())
        {
            return;
        }

        FtdiPortInfo match = null;
        FtdiPortInfo pnMatch = null;
        for (FtdiPortInfo p : (Iterable<FtdiPortInfo>) toList())
        {
            if (p.getPortName().equals(portName))
            {
                // Without the break, later ports with the same name overwrite this.
                pnMatch = p; // port name only match
                if (p.getDriverType().equals(type))
                {
                    match = p; // exact match
                    break;
                }
            }
        }

        if (match == null)
        {
            // port name only match
            match = pnMatch;
        }

        if (match == null)
        {
            // create dummy model entry on the fly if required so a match could be made when new list is available
            match = FtdiPortInfo.of(type, portName);
        }

        setSelected(match);
    }

    private static final String REFRESH_KEY = "interface.refresh";
    private static final String LABEL = "interface.serial.port";

    /**
     * Milliseconds; serial scans run four times longer than the interface and sound scans (2000).
     */
    private static final int SERIAL_PORT_SCAN_INTERVAL = 8000;
}
