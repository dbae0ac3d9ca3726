package nl.gallafen.swing.input;

import javax.swing.JComponent;

import nl.gallafen.swing.field.TextField;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.selector.field.CommitHandler;

public final class TextInputField extends LabeledField
{
    private CommitHandler commitHandler;
    private ValueListener selectionModel;

    /**
     * Starts with empty text; a length of 0 is passed through to TextField unchanged.
     */
    public static TextInputField create(String label, boolean updateOnType)
    {
        return create(label, "", updateOnType, 0);
    }

    public static TextInputField create(String label, boolean updateOnType, int length)
    {
        return create(label, "", updateOnType, length);
    }

    public static TextInputField create(String label, String defaultText, boolean updateOnType, int length)
    {
        return new TextInputField(label, new TextField(defaultText, updateOnType, length));
    }

    protected TextInputField(String label, TextField m)
    {
        super(label, m);
    }

    public String getText()
    {
        // The cast assumes the value held by TextField is always a String.
        return (String)((TextField)field).getValue();
    }

    public void setText(String s)
    {
        ((TextField)field).setValue(s);
    }

    /**
     * Empties the text.
     */
    public void clear()
    {
        setText("");
    }

    /**
     * Sets the check that runs each time the text is committed; it replaces the one set before,
     * and null sets none.
     */
    public void setCommitHandler(CommitHandler handler)
    {
        if (commitHandler != null)
        {
            removeListener(commitHandler);
        }
        commitHandler = handler;
        if (handler != null)
        {
            addListener(handler);
        }
    }

    /**
     * Sets the listener told of each change of the text; it replaces the one set before, and null
     * sets none.
     */
    public void setSelectionModel(ValueListener listener)
    {
        if (selectionModel != null)
        {
            removeListener(selectionModel);
        }
        selectionModel = listener;
        if (listener != null)
        {
            addListener(listener);
        }
    }

    /**
     * @return The component to enter the text in.
     */
    public JComponent getComponent()
    {
        return getInputComponent();
    }
}
