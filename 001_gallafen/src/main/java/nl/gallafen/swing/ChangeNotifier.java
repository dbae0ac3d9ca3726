package nl.gallafen.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.field.ValueListener;

/**
 * One object acts as the event sent, and as change, action and value listener; every incoming
 * event ends in fireChange.
 */
public class ChangeNotifier extends ChangeEvent implements ActionListener, ChangeListener, ValueListener {
    private static final long serialVersionUID = -4155319360002506099L;

    private ChangeListener changeListener;

    public ChangeNotifier(Object source) {
        super(source);
    }

    public final ChangeListener asChangeListener() {
        return this;
    }

    public final ActionListener asActionListener() {
        return this;
    }

    public final ValueListener asListener() {
        return this;
    }

    /**
     * Only one listener is kept; setting another replaces the first, null stops notification.
     */
    public final void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Performs methods {@link #onFire()} and {@link #fireStateChanged()} if method
     * {@link #shouldFire()} returns <code>true</code>.
     */
    public final void fireChange() {
        // onFire runs before the listener is told, so subclasses can update state the listener
        // reads.
        if (shouldFire()) {
            onFire();
            fireStateChanged();
        }
    }

    /** Notifies the change-listener, if set, that the state has changed. */
    public final void fireStateChanged() {
        if (this.changeListener != null) {
            this.changeListener.stateChanged(this);
        }
    }

    /**
     * Returns <code>true</code> if this notifier should fire a change-event; returns <code>true</code>
     * by default.
     * 
     * @see #fireStateChanged()
     */
    protected boolean shouldFire() {
        return true;
    }

    /**
     * Does nothing. Subclasses can act on a change here before the change-listener is notified.
     * 
     * @see #fireStateChanged()
     */
    protected void onFire() {
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        fireChange();
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        fireChange();
    }

    @Override
    public final void valueChanged(ComponentFactory factory, Object oldObject, Object value) {
        fireChange();
    }

    /**
     * Attach and detach are no-ops; only value changes cause a notification.
     */
    @Override
    public final void attach(ComponentFactory factory) {
    }

    @Override
    public final void detach(ComponentFactory factory) {
    }
}
