package nl.gallafen.train.swing.settings.network;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.io.NetworkInterfaceInfo;
import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.swing.renderer.QueryRenderer;

/**
 * Combo box with a selectable list of available network interfaces.
 */
public class InterfaceChooser
extends ComboBase
{
    /**
     * Create an interface chooser.
     */
    public InterfaceChooser() {
        // The no-argument form uses the setting name "interface".
        this("interface");
    }

    /**
     * Create an interface chooser.
     */
    protected InterfaceChooser(String name) {
        super(name, null);
        // The list starts empty until loadInterfaces is called.
        setRenderer(new QueryRenderer());
    }

    /**
     * Initialize the available network interfaces.
     * 
     * @return <var>true</var> if the interface list was changed
     */
    public boolean loadInterfaces() {
        final ImmutableList all = NetworkInterfaceInfo.listAll();

        // An empty scan leaves the current items and selection untouched and reports no change.
        if (all.isEmpty())
            return false;

        // The current selection is kept when that interface is still present in the new list.
        setItemsSelectingValue(all,
                (NetworkInterfaceInfo) getValue());
        // The combo is refreshed after replacing the items so that it redraws the new list.
        refresh();
        return true;
    }

    /**
     * Lays out and redraws the combo box for its current items.
     */
    private void refresh() {
        getCombo().revalidate();
        getCombo().repaint();
    }
}
