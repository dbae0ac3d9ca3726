/*
 * Base for editors that wrap one Swing component and keep a stored current value beside it.
 * Subclasses supply applyValue to push a value into the component and readValue to read it back,
 * and their component listeners call commitUserChange. That method compares the read value with
 * the stored one, stores it when they differ and queues a ValueChangeTask, so listeners hear
 * onValueChanged later on the event queue. setValue and reset change the component between suspend
 * and resume, so the component's own events are not committed as user edits. Focus events reach
 * listeners through EditorFocusListener and the package-private fire methods, which subclasses may
 * override.
 */
package nl.gallafen.swing.editor;

import java.awt.EventQueue;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

import nl.gallafen.common.Equality;
import nl.gallafen.common.ListenerList;
import nl.gallafen.swing.SuspendCounter;

public abstract class AbstractValueEditor extends SuspendCounter
    implements Editor
{
    private final ListenerList listeners;
    protected final FocusListener focusListener;

    /**
     * The baseline that commitUserChange compares against. It can differ from what the component
     * shows until the next commit.
     */
    private Object currentValue;
    private Object defaultValue;

    protected AbstractValueEditor(Object defaultValue)
    {
        this.defaultValue = defaultValue;
        this.listeners = ListenerList.create();
        this.focusListener = new EditorFocusListener(this);

        // Only the stored value is set here. A subclass creates its component after this
        // constructor returns, so calling applyValue now would reach a field that is still null.
        setCurrentValue(defaultValue);
    }

    @Override
    public JComponent getInnerComponent()
    {
        return getComponent();
    }

    @Override
    public void reset()
    {
        // Goes through setValue, so a reset changes the stored value without notifying listeners.
        setValue(defaultValue);
    }

    protected final Object getDefaultValue()
    {
        return defaultValue;
    }

    protected final void setDefaultValue(Object defaultValue)
    {
        this.defaultValue = defaultValue;
        // The new default is applied at once and silently.
        setValue(defaultValue);
    }
    
    protected final Object getCurrentValue()
    {
        return currentValue;
    }

    protected final void setCurrentValue(Object currentValue)
    {
        this.currentValue = currentValue;
    }

    @Override
    public final void setValue(Object value)
    {
        // The stored value is set before applying, and the component's events are suspended
        // meanwhile, so listeners are never told of a value set here.
        suspend();
        setCurrentValue(value);
        applyValue(value);
        resume();
    }

    /**
     * Applies the value as a user's edit would: listeners hear of it when it differs from the
     * current value.
     */
    public final void setValueAndNotify(Object value)
    {
        // Not suspended, so the component's own listener may commit first. The explicit commit
        // after it then finds no difference and adds no second notice.
        applyValue(value);
        commitUserChange();
    }

    @Override
    public final Object getValue()
    {
        // Reads the component live, so before a commit this can differ from the stored current
        // value.
        return readValue();
    }

    protected abstract void applyValue(Object value);
    protected abstract Object readValue();

    @Override
    public void addListener(EditorListener listener)
    {
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(EditorListener listener)
    {
        this.listeners.remove(listener);
    }

    /**
     * Called by EditorFocusListener. Package-private so editors here can override the focus-lost
     * variant to commit pending input first.
     */
    @SuppressWarnings("unchecked")
    void fireFocusGained()
    {
        for (EditorListener listener : (Iterable<EditorListener>) listeners)
        {
            listener.onFocusGained(this);
        }
    }

    @SuppressWarnings("unchecked")
    void fireFocusLost()
    {
        for (EditorListener listener : (Iterable<EditorListener>) listeners)
        {
            listener.onFocusLost(this);
        }
    }

    protected final void commitUserChange()
    {
        // Does nothing while suspended, so changes made from code are not reported.
        if (!isActive())
        {
            return;
        }

        Object value = readValue();
        // Read after readValue, because readValue may trigger a nested commit (a spinner commits
        // pending text). That commit has already stored the new value, so this outer call sees no
        // change and does not notify twice.
        Object previousValue = getCurrentValue();
        if (!Equality.equalObjects(value, previousValue))
        {
            setCurrentValue(value);

            // With no listeners the value is still stored; only the notice is skipped.
            if (!listeners.isEmpty())
            {
                // Queued, so listeners run after the current event finishes, for example after
                // onFocusLost. The pair is fixed now: a checkbox going from false to true queues
                // (false, true).
                EventQueue.invokeLater(
                    new ValueChangeTask(this, previousValue, value));
            }
        }
    }

    /**
     * Run by ValueChangeTask on the event queue.
     */
    @SuppressWarnings("unchecked")
    protected final void fireValueChanged(Object from, Object to)
    {
        for (EditorListener listener : (Iterable<EditorListener>) listeners)
        {
            listener.onValueChanged(this, from, to);
        }
    }

    @Override
    public int getPreferredHeight()
    {
        // Uses getComponent, so for an editor inside a scroll pane this is the pane's height.
        return getComponent().getPreferredSize().height;
    }
}
