package nl.gallafen.swing;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import nl.gallafen.swing.selector.FormPanel;

/**
 * Base of the editor panels: a form on a border-layout panel that tells its change listeners when
 * its value changes. Changes made between {@link #beginUpdate()} and {@link #endUpdate()} are not
 * reported.
 */
public abstract class FormPanelBase extends FormPanel {

    private final EventListenerList listeners = new EventListenerList();

    /** Number of beginUpdate calls not yet matched by endUpdate. */
    private int updateCount;

    protected FormPanelBase() {
        super(new BorderLayout());
    }

    /**
     * Same panel as {@link #getPanel()}.
     */
    public JPanel getMainPanel() {
        return getPanel();
    }

    /**
     * Same panel as {@link #getPanel()}.
     */
    public JPanel getContent() {
        return getPanel();
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(ChangeListener.class, listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(ChangeListener.class, listener);
    }

    /**
     * Tells every change listener that the value of this panel changed, unless an update is under
     * way.
     */
    protected void fireChanged() {
        if (updateCount > 0) {
            return;
        }
        final ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
            listener.stateChanged(event);
        }
    }

    /** Stops change reports until the matching {@link #endUpdate()}; pairs may nest. */
    protected void beginUpdate() {
        updateCount++;
    }

    /** Ends one {@link #beginUpdate()}; an unmatched call is ignored. */
    protected void endUpdate() {
        if (updateCount > 0) {
            updateCount--;
        }
    }

    /**
     * Enables or disables the panel itself; the fields keep their state.
     */
    public void setPanelEnabled(boolean enabled) {
        panel.setEnabled(enabled);
    }

    /**
     * Enables or disables the panel and every field in it.
     */
    public void setFormEnabled(boolean enabled) {
        panel.setEnabled(enabled);
        setFieldsEnabled(enabled);
    }

    public void setPanelVisible(boolean visible) {
        panel.setVisible(visible);
    }

    /**
     * Same as {@link #setPanelVisible(boolean)}.
     */
    public void setVisible(boolean visible) {
        setPanelVisible(visible);
    }

    public boolean isPanelVisible() {
        return panel.isVisible();
    }
}
