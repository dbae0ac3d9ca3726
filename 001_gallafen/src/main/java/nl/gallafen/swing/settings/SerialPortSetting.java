/*
 * A choice field of serial ports that the settings host reports. RefreshableSetting drives it,
 * with a longer refresh interval than the other refreshable settings. After a refresh, the earlier
 * choice is kept only when the new list has an entry with both the same port name and the same
 * type. selectPort tries an exact name-and-type match first, then a name-only match, and otherwise
 * selects a placeholder from PortInfo.of, so a saved port survives until it is listed.
 */
package nl.gallafen.swing.settings;

import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.swing.render.SerialStatusRenderer;
import nl.gallafen.train.events.SettingTask;
import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.util.ImmutableList;

public final class SerialPortSetting extends RefreshableSetting
{
    public SerialPortSetting(final SettingsHost trainDevice)
    {
        this(trainDevice, LABEL, REFRESH_KEY, SERIAL_PORT_SCAN_INTERVAL);
    }

    public SerialPortSetting(final SettingsHost trainDevice, final String ccbLabel,
            final String btnLabel, final int interval)
    {
        super(trainDevice, ccbLabel, btnLabel, interval);
        setItemRenderer(new SerialStatusRenderer());
    }

    @Override
    protected SettingTask getModel()
    {
        return new SerialPortUpdater(this);
    }

    @Override
    protected void applyTo(final SettingsHost trainDevice, final boolean restart)
    {
        trainDevice.refreshSerialPorts(restart);
    }

    @Override
    protected Object findMatch(ImmutableList values)
    {
        return findSelected(values);
    }

    /**
     * Both name and type must match. Otherwise the old chosen port is returned as is, which makes
     * the result non-null, so loadValues skips its first-entry fallback. For example, a chosen
     * COM3 of one type is not matched by a listed COM3 of another type.
     */
    protected PortInfo findSelected(final ImmutableList values)
    {
        // match by port name and driver type
        PortInfo selected = (PortInfo) getSelected();
        if (selected != null)
        {
            final String name = selected.getPortName();
            final PortType ftdi = selected.getPortType();
            for (PortInfo p : (Iterable<PortInfo>) values)
            {
                if (p.getPortName().equals(name) && p.getPortType() == ftdi)
                {
                    return p;
                }
            }
        }

        return selected;
    }

    public String onRefreshTick()
    {
        PortInfo selected = getSelectedPort();
        return selected != null ? selected.getPortName() : null;
    }

    public PortType getSelectedType()
    {
        PortInfo selected = getSelectedPort();
        // RS232 is the fallback type when no port is chosen.
        return selected != null ? selected.getPortType() : PortType.RS232;
    }

    public PortInfo getSelectedPort()
    {
        return (PortInfo) getSelected();
    }

    /**
     * Worked example: items [COM1/T1, COM3/T1, COM3/T2]. selectPort(T2, "COM3") sets pnMatch to
     * COM3/T1, then finds COM3/T2 as the exact match and stops. selectPort(T3, "COM3") finds no
     * exact match, and pnMatch ends as the last name match, COM3/T2.
     */
    public void selectPort(final PortType type, final String portName)
    {
        if (portName == null || portName.isEmpty())
        {
            return;
        }

        PortInfo match = null;
        PortInfo pnMatch = null;
        for (PortInfo p : (Iterable<PortInfo>) toList())
        {
            if (p.getPortName().equals(portName))
            {
                pnMatch = p; // port name only match
                if (p.getPortType().equals(type))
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
            match = PortInfo.of(type, portName);
        }

        setSelected(match);
    }

    private static final String REFRESH_KEY = "interface.refresh";
    private static final String LABEL = "interface.serial.port";

    /**
     * The delay before the host listener is dropped and the refresh button is enabled again. It is
     * longer than the 2000 used by the interface and sound settings.
     */
    private static final int SERIAL_PORT_SCAN_INTERVAL = 8000;
}
