/*
 * Combo box of serial port identifiers, with an optional refresh button that stays enabled and
 * visible together with the combo. Every selector shares one static waiting queue and one cached
 * port list: a new selector takes the cache if it exists and otherwise joins the queue, and the
 * first editor queued starts a background PortRetrievalTask. When that task finishes it stores the
 * cache and hands the list to each queued editor through updatePorts, which keeps the old
 * selection where it can and re-enables refresh.
 */
package nl.gallafen.train.swing.serial;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JButton;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.serial.PortIdentifier;
import nl.gallafen.serial.PortManager;
import nl.gallafen.serial.PortManagerLoader;
import nl.gallafen.serial.PortType;
import nl.gallafen.serial.SimplePortIdentifier;
import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon2.IconLookup;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.swing.renderer.StatusRenderer;

/**
 * Serial port selector.
 *
 */
public final class SerialPortSelector extends ComboBase {
    final static Logger logger = Logger.getLogger(SerialPortSelector.class.getName());
    /**
     * Editors waiting for the next port list; it is shared by all instances and emptied only
     * through drainWaiters.
     */
    private static final List pending = new LinkedList();
    /**
     * Last retrieved port list, null until a retrieval has succeeded; volatile so a write from the
     * worker is seen by later readers on other threads.
     */
    private static volatile List cachedPorts = null;
    private final JButton refreshButton;

    /**
     * Returns the editors waiting for the port list and clears the queue.
     */
    static ImmutableList drainWaiters() {
        // The copy is taken before clearing, so the caller can iterate it while new editors are
        // added to the queue.
        ImmutableList list = ImmutableList.copyOf(pending);
        pending.clear();
        return list;
    }

    static List getCachedPorts() {
        return cachedPorts;
    }

    static void setCachedPorts(List listOfPorts) {
        cachedPorts = listOfPorts;
    }

    /**
     * Retrieve port identifiers in background thread...
     */
    private static void requestPorts() {
        final PortManager portManager = PortManagerLoader.getPortManager();
        // With no port manager nothing is fetched and no worker runs; the event is only logged at
        // config level.
        if (portManager==null) {
            logger.config("No serial port manager");
            return;
        }
		final PortRetrievalTask worker = new PortRetrievalTask("Serial ports retriever", portManager);

        worker.execute();
    }

    private void notifyEditor(SerialPortSelector editor) {
        final List items = getCachedPorts();
        // A cached list is reused directly, so only the first selector, or an explicit refresh,
        // costs a port scan.
        if (items!=null) {
            editor.updatePorts(items);
        }
        else {
            editor.refresh();
        }
    }

    /**
     * Add editor.
     */
    private static void enqueueEditor(SerialPortSelector editor) {
        // Checked before adding: the queue was empty, so no retrieval is running for it yet.
        boolean triggerWorker = pending.isEmpty();

        pending.add(editor);

        // Only start worker for first added editor
        if (triggerWorker) {
            requestPorts();
        }
    }

    /**
     * Generate a serial port selector.
     * @param withRefresh true to include refresh option
     */
    public SerialPortSelector(boolean withRefresh) {
        this("interface.serial.port", withRefresh);
    }

    public SerialPortSelector(String key, boolean withRefresh) {
        super(key, null);
        setRenderer(new StatusRenderer());

        // The button exists only when asked for; every later use checks it for null.
        refreshButton = withRefresh ? new JButton() : null;
        if (withRefresh) {
            Localizer.applyTo(refreshButton, key+".refresh");
            refreshButton.setIcon(IconLookup.lookup("refresh", IconSize.NORMAL));
            refreshButton.addActionListener(new RefreshListener(this));
        }

        // Runs last in the constructor, after the renderer and button are set up, because
        // updatePorts may use them at once.
        notifyEditor(this);
    }

    public JButton getRefreshButton() {
        return refreshButton;
    }

    @Override
    public void setEnabled3(boolean enabled) {
        super.setEnabled3(enabled);
        if (refreshButton != null) {
            refreshButton.setEnabled(enabled);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (refreshButton != null) {
            refreshButton.setVisible(visible);
        }
    }

    public void refresh() {
        // Refresh is disabled until updatePorts runs, which stops repeated clicks while a
        // retrieval is queued.
        setRefreshEnabled(false);

        enqueueEditor(this);
    }

    /**
     * Receives a fresh port list from the cache or the worker. The previous selection is mapped
     * onto the new list's matching object; for example, a selected COM3 whose system name and type
     * both match a new entry becomes that new entry. Changes are bracketed by suspend and resume.
     */
    void updatePorts(List items) {
        PortIdentifier value = (PortIdentifier)getValue();

        // Keep selected item?
        suspend();
        if (value!=null) {
            String name = value.getSystemName();
            PortType type = value.getType();
            for (Iterator i = items.iterator(); i.hasNext();) {
                PortIdentifier p = (PortIdentifier)i.next();

                // The type is compared by identity here, unlike the equals check in setSelection.
                if (p.getSystemName().equals(name) && p.getType()==type) {
                    value = p;
                    break;
                }
            }
        }
        // If no entry matched, the old identifier is still passed as the value to select.
        setItemsSelectingValue(items, value);

        setRefreshEnabled(true);

        validateLayout();
        resume();
    }

    private void setRefreshEnabled(boolean enabled) {
        if (refreshButton!=null) {
            // Enabling also needs the selector itself to be enabled, so a disabled form never gets
            // an active refresh button.
            refreshButton.setEnabled(enabled && isEnabled());
        }
    }

    public String getSelectedName() {
        PortIdentifier p = (PortIdentifier)getValue();
        return p!=null ? p.getSystemName() : null;
    }

    public PortType getSelectedType() {
        PortIdentifier p = (PortIdentifier)getValue();
        // With nothing selected the type reported is RS232, not null.
        return p!=null ? p.getType() : PortType.RS232;
    }

    public PortIdentifier getSelectedPort() {
        return (PortIdentifier)getValue();
    }

    /**
     * Picks a port by name and type. An exact match wins; otherwise the last item with that name
     * is used; otherwise a new SimplePortIdentifier is made for them. For example, asking for COM1
     * with a type that the listed COM1 lacks selects the listed COM1.
     */
    public void setSelection(String name, PortType type) {
        // A null or empty name leaves the selection as it is.
        if (name==null || name.length()==0) {
            return;
        }

        List items = getItems();

        // Would like to select exact match for name and type.
        // If name is not present, add it as the selection.
        // If name is present but type doesn't match, select name-only item.
        PortIdentifier selection = null;
        PortIdentifier namedItem = null;
        for (Iterator i = items.iterator(); i.hasNext();) {
            PortIdentifier p = (PortIdentifier)i.next();

            if (p.getSystemName().equals(name)) {
                // Same name
                namedItem = p;

                if (p.getType().equals(type)) {
                    // Found exact match
                    selection = p;
                    // Stops at the first exact match; without one the loop runs to the end, so
                    // namedItem ends as the last same-named entry.
                    break;
                }
            }
        }
        if (selection==null) {
            selection = namedItem;
            if (selection==null) {
                selection = new SimplePortIdentifier(name, type);
            }
        }
        setValue(selection);
    }
}
