/*
 * A choice field of local network adapters, read straight from NetworkAdapter.listInterfaces
 * instead of from host events. getModel fills the items. Selecting by name searches the current
 * items first, then a fresh scan, and keeps the adapter objects so that getSelectedInterface can
 * return their NetworkInterface.
 */
package nl.gallafen.swing.interfaces;

import java.net.NetworkInterface;

import nl.gallafen.net.NetworkAdapter;
import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.labels.PositionRenderer;
import nl.gallafen.util.ImmutableList;

public final class NetworkInterfaceSetting extends ChoiceField
{
    public NetworkInterfaceSetting()
    {
        this(LABEL);
    }

    protected NetworkInterfaceSetting(String key)
    {
        // The null second argument to ChoiceField matches what the other choice settings here
        // pass.
        super(key, null);
        setItemRenderer(new PositionRenderer());
    }

    /**
     * Fills the list from NetworkAdapter.listInterfaces() and keeps the current selection if it is
     * still present. Returns false and leaves the list untouched when no interfaces are found.
     */
    public boolean getModel()
    {
        ImmutableList<NetworkAdapter> values = NetworkAdapter.listInterfaces();

        if (values.isEmpty())
        {
            return false;
        }

        // Passing the current selection as the item to select keeps the choice across reloads,
        // provided it is still present.
        setItems(values, (NetworkAdapter) getSelected());
        refresh();

        return true;
    }

    public String getSelectedName()
    {
        NetworkAdapter selected = (NetworkAdapter) getSelected();
        return selected != null ? selected.getName() : "";
    }

    /**
     * nicName must not be null, because isEmpty is called on it directly. If neither the current
     * items nor a fresh scan has the name, the choice is left unchanged, and no placeholder is
     * created.
     */
    public void selectByName(String nicName)
    {
        if (nicName.isEmpty())
        {
            return;
        }

        for (int i = 0; i < getItemCount(); ++i)
        {
            NetworkAdapter adapter = (NetworkAdapter) getItem(i);
            if (adapter.getNetworkInterface().getName().equals(nicName))
            {
                setSelected(adapter);
                return;
            }
        }

        // Listed after start up (so the cbo was empty). check the list
        ImmutableList<NetworkAdapter> links = NetworkAdapter.listInterfaces();
        for (NetworkAdapter l : (Iterable<NetworkAdapter>) links)
        {
            if (l.getNetworkInterface().getName().equals(nicName))
            {
                // Replaces the items with the fresh scan and selects the match in one call.
                setItems(links, l);
                return;
            }
        }
    }

    public NetworkInterface getSelectedInterface()
    {
        NetworkAdapter selected = (NetworkAdapter) getSelected();
        return selected != null ? selected.getNetworkInterface() : null;
    }

    public void selectInterface(NetworkInterface nic)
    {
        // Null is ignored here, so selectByName is never reached with a null name from this path.
        if (nic == null)
        {
            return;
        }

        selectByName(nic.getName());
    }

    private static final String LABEL = "interface";
}
