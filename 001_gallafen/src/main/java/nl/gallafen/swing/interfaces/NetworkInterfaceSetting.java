package nl.gallafen.swing.interfaces;

import java.net.NetworkInterface;

import nl.gallafen.links.InterfaceLink;
import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.render.NetworkInterfaceRenderer;
import nl.gallafen.util.ImmutableList;

public final class NetworkInterfaceSetting extends ChoiceField
{
    public NetworkInterfaceSetting()
    {
        this(LABEL);
    }

    protected NetworkInterfaceSetting(String key)
    {
        super(key, null);
        setItemRenderer(new NetworkInterfaceRenderer());
    }

    /**
     * Fills the list from InterfaceLink.available() and keeps the current selection if it is still
     * present. Returns false and leaves the list untouched when no interfaces are found.
     */
    public boolean getModel()
    {
        ImmutableList<InterfaceLink> values = InterfaceLink.available();

        if (values.isEmpty())
        {
            return false;
        }

        setItems(values, (InterfaceLink) getSelected());
        updateView();

        return true;
    }

    public String getSelectedName()
    {
        InterfaceLink selected = (InterfaceLink) getSelected();
        return selected != null ? selected.getName() : "";
    }

    /**
     * Empty name is ignored. Looks in the shown items first; if absent, reloads the available
     * links and selects the match, so a list that was empty at start up still gets filled.
     */
    public void selectByName(String nicName)
    {
        // Throws on a null name; selectInterface guards against null before calling here.
        if (nicName.isEmpty())
        {
            return;
        }

        for (int i = 0; i < getItemCount(); ++i)
        {
            InterfaceLink l = (InterfaceLink) getItem(i);
            if (l.getNetworkInterface().getName().equals(nicName))
            {
                setSelected(l);
                return;
            }
        }

        // Listed after start up (so the cbo was empty). check the list
        ImmutableList<InterfaceLink> links = InterfaceLink.available();
        for (InterfaceLink l : (Iterable<InterfaceLink>) links)
        {
            if (l.getNetworkInterface().getName().equals(nicName))
            {
                setItems(links, l);
                return;
            }
        }
    }

    /**
     * Returns null when nothing is selected, unlike getSelectedName which returns an empty string.
     */
    public NetworkInterface getSelectedInterface()
    {
        InterfaceLink selected = (InterfaceLink) getSelected();
        return selected != null ? selected.getNetworkInterface() : null;
    }

    public void selectInterface(NetworkInterface nic)
    {
        if (nic == null)
        {
            return;
        }

        selectByName(nic.getName());
    }

    private static final String LABEL = "interface";
}
