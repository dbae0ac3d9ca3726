package nl.gallafen.swing.interfaces;

import java.util.function.Predicate;

import nl.gallafen.communication.discovery.InterfaceEntry;
import nl.gallafen.swing.settings.RefreshableSetting;
import nl.gallafen.swing.render.InterfaceListRenderer;
import nl.gallafen.train.listener2.StatusListener2;
import nl.gallafen.train.model.Train;
import nl.gallafen.util.ImmutableList;

public final class InterfaceListSetting extends RefreshableSetting
{
    public InterfaceListSetting(final Train trainDevice)
    {
        this(trainDevice, LABEL, REFRESH_KEY, INTERFACE_LIST_SCAN_INTERVAL);
    }

    public InterfaceListSetting(final Train trainDevice, final String ccbLabel,
            final String btnLabel, final int interval)
    {
        super(trainDevice, ccbLabel, btnLabel, interval);
        setItemRenderer(new InterfaceListRenderer());
    }

    @Override
    protected StatusListener2 getModel()
    {
        return new InterfaceListUpdater(this);
    }

    @Override
    protected void applyTo(final Train trainDevice, final boolean restart)
    {
        trainDevice.setInterfaceActive(restart);
    }

    @Override
    protected Object findMatch(ImmutableList values)
    {
        return findSelected(values);
    }

    /**
     * Matches by interface name only, so a refreshed entry with the same name replaces the old
     * one. Returns null when nothing is selected or no name matches.
     */
    protected InterfaceEntry findSelected(final ImmutableList values)
    {
        InterfaceEntry selected = (InterfaceEntry) getSelected();
        if (selected == null)
        {
            return null;
        }

        final String iface = selected.getName();

        InterfaceEntry found = (InterfaceEntry) values
                .find((Predicate<InterfaceEntry>) c -> c.getName().equals(iface));
        if (found != null)
        {
            return found;
        }

        return null;
    }

    /**
     * Returns null, not an empty string, when nothing is selected.
     */
    public String onRefreshTick()
    {
        InterfaceEntry selected = getSelectedEntry();
        return selected != null ? selected.getName() : null;
    }

    public InterfaceEntry getSelectedEntry()
    {
        return (InterfaceEntry) getSelected();
    }

    /**
     * Null or empty name is ignored and keeps the current selection.
     */
    public void selectByName(final String interfaceName)
    {
        if (interfaceName == null || interfaceName.isEmpty())
        {
            return;
        }
        InterfaceEntry match = (InterfaceEntry) findItem(
                (Predicate<InterfaceEntry>) c -> c.getName().equals(interfaceName));

        // create dummy model entry on the fly if required so a match could be made when new list is available
        if (match == null)
        {
            match = InterfaceEntry.of(interfaceName, "", ImmutableList.empty());
        }

        setSelected(match);
    }

    private static final String REFRESH_KEY = "interface.refresh";
    private static final String LABEL = "interface";

    /**
     * Milliseconds between repeated refresh ticks, passed to the scheduler.
     */
    private static final int INTERFACE_LIST_SCAN_INTERVAL = 2000;
}
