/*
 * Multi-line text editor in a scroll pane. Every document change commits through
 * TextAreaDocumentListener, and the value is the text as a String.
 */
package nl.gallafen.swing.editor;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import nl.gallafen.common.Preconditions;
import nl.gallafen.swing.form.EnableableComponent;

public class TextAreaEditor extends AbstractValueEditor
    implements EnableableComponent
{
    private final JTextArea textArea;
    private final JScrollPane scrollPane;

    public TextAreaEditor()
    {
        // The default is the empty string.
        this("");
    }

    public TextAreaEditor(String defaultValue)
    {
        super(defaultValue);
        // Checked after super, which must run first.
        Preconditions.checkNotNull("defaultValue", defaultValue);

        JTextArea textArea = new JTextArea();
        // Set before the document listener is added, so the initial text is not committed as an
        // edit.
        textArea.setText(defaultValue);
        textArea.addFocusListener(focusListener);
        textArea.getDocument().addDocumentListener(
            new TextAreaDocumentListener(this));
        
        this.textArea = textArea;
        this.scrollPane = new JScrollPane(textArea);
    }

    @Override
    public JComponent getComponent()
    {
        // The scroll pane is what gets laid out; getInnerComponent gives the text area itself.
        return scrollPane;
    }

    @Override
    public JComponent getInnerComponent()
    {
        return textArea;
    }

    public JTextComponent getTextComponent()
    {
        return textArea;
    }

    public void setRowsAndColumns(int rows, int columns)
    {
        textArea.setRows(rows);
        textArea.setColumns(columns);        
    }

    public void setWrapping(boolean wrapLines, boolean wrapWords)
    {
        textArea.setLineWrap(wrapLines);
        textArea.setWrapStyleWord(wrapWords);
    }

    protected void setText(String text)
    {
        textArea.setText(text);        
    }

    public String getText()
    {
        return textArea.getText();
    }
    
    @Override
    public boolean isEnabled()
    {
        return textArea.isEnabled();
    }

    @Override
    public boolean isVisible()
    {
        return textArea.isVisible();
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
        textArea.setEnabled(enabled);
    }
    
    @Override
    public void setEditable(boolean editable)
    {
        textArea.setEditable(editable);
    }

    @Override
    public void setVisible(boolean visible)
    {
        textArea.setVisible(visible);
        // Both are hidden, so an invisible editor leaves no empty scroll pane behind.
        scrollPane.setVisible(visible);
    }

    @Override
    public Object readValue()
    {
        return getText();
    }

    @Override
    protected void applyValue(Object value)
    {
        // A value that is not a String fails this cast.
        setText((String) value);
    }

}
