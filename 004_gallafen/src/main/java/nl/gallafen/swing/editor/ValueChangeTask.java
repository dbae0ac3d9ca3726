/*
 * Carries the old and new values captured at commit time, so the listener sees that pair even if
 * the value changes again before the task runs on the event queue.
 */
package nl.gallafen.swing.editor;

class ValueChangeTask implements Runnable
{
    final Object oldValue;
    final Object newValue;
    final AbstractValueEditor editor;

    ValueChangeTask(AbstractValueEditor editor, Object oldValue, Object newValue)
    {
        this.editor = editor;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public void run()
    {
        editor.fireValueChanged(oldValue, newValue);
    }
}
