/*
 * A choice field listing the network interfaces that the settings host reports. RefreshableSetting
 * drives it: this class gives that base an InterfaceListUpdater to register as a host listener,
 * asks the host to refresh its interface list, and finds the earlier choice in each new list by
 * name. Choosing by a name that is not yet listed selects a placeholder entry, so the saved choice
 * is kept until a real list arrives and findSelected swaps in the listed entry with that name.
 */
package nl.gallafen.swing.interfaces;

import java.util.function.Predicate;

import nl.gallafen.communication.network.InterfaceInfo;
import nl.gallafen.swing.settings.RefreshableSetting;
import nl.gallafen.swing.render.InterfaceListRenderer;
import nl.gallafen.train.events.SettingTask;
import nl.gallafen.train.model.SettingsHost;
import nl.gallafen.util.ImmutableList;

public final class InterfaceListSetting extends RefreshableSetting
{
    public InterfaceListSetting(final SettingsHost trainDevice)
    {
        this(trainDevice, LABEL, REFRESH_KEY, INTERFACE_LIST_SCAN_INTERVAL);
    }

    public InterfaceListSetting(final SettingsHost trainDevice, final String ccbLabel,
            final String btnLabel, final int interval)
    {
        super(trainDevice, ccbLabel, btnLabel, interval);
        setItemRenderer(new InterfaceListRenderer());
    }

    @Override
    protected SettingTask getModel()
    {
        // Each call creates a new updater bound to this field. The base constructor calls this
        // once and keeps the result, which it adds and removes as a host listener.
        return new InterfaceListUpdater(this);
    }

    @Override
    protected void applyTo(final SettingsHost trainDevice, final boolean restart)
    {
        trainDevice.refreshInterfaces(restart);
    }

    @Override
    protected Object findMatch(ImmutableList values)
    {
        return findSelected(values);
    }

    /**
     * Matches on name alone. Returns null when nothing is chosen or when no entry in values has
     * the same name, which leaves loadValues to decide whether to fall back to the first entry.
     */
    protected InterfaceInfo findSelected(final ImmutableList values)
    {
        InterfaceInfo selected = (InterfaceInfo) getSelected();
        if (selected == null)
        {
            return null;
        }

        final String iface = selected.getName();

        InterfaceInfo found = (InterfaceInfo) values
                .find((Predicate<InterfaceInfo>) c -> c.getName().equals(iface));
        if (found != null)
        {
            return found;
        }

        return null;
    }

    /**
     * Unlike getSelectedName, this returns null instead of an empty string when nothing is chosen.
     */
    public String onRefreshTick()
    {
        InterfaceInfo selected = getSelectedEntry();
        return selected != null ? selected.getName() : null;
    }

    public InterfaceInfo getSelectedEntry()
    {
        return (InterfaceInfo) getSelected();
    }

    /**
     * Whether a network interface is chosen.
     */
    public boolean isSelected()
    {
        return getSelectedEntry() != null;
    }

    /**
     * The name of the chosen network interface, or an empty string when none is chosen.
     */
    public String getSelectedName()
    {
        InterfaceInfo selected = getSelectedEntry();
        return selected != null ? selected.getName() : "";
    }

    /**
     * Chooses no network interface.
     */
    public void reset()
    {
        clearSelection();
    }

    /**
     * A null or empty name leaves the current choice as it is. For example, selectByName("eth0")
     * with no "eth0" listed selects a new entry named "eth0" with an empty second field and an
     * empty list. When a later list contains "eth0", findSelected replaces it with that listed
     * entry.
     */
    public void selectByName(final String interfaceName)
    {
        if (interfaceName == null || interfaceName.isEmpty())
        {
            return;
        }
        InterfaceInfo match = (InterfaceInfo) findItem(
                (Predicate<InterfaceInfo>) c -> c.getName().equals(interfaceName));

        // create dummy model entry on the fly if required so a match could be made when new list is available
        if (match == null)
        {
            match = InterfaceInfo.create(interfaceName, "", ImmutableList.empty());
        }

        setSelected(match);
    }

    private static final String REFRESH_KEY = "interface.refresh";
    private static final String LABEL = "interface";

    /**
     * Passed to the base as the delay after which the host listener is dropped and the refresh
     * button is enabled again.
     */
    private static final int INTERFACE_LIST_SCAN_INTERVAL = 2000;
}
