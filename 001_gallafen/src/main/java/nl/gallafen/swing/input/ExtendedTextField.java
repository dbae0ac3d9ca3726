/*
 * Labeled field around a multi-line text area whose setters pass layout and display settings
 * straight to the area.
 */
package nl.gallafen.swing.input;

import nl.gallafen.swing.field.TextArea;

public final class ExtendedTextField extends LabeledField
{
    public ExtendedTextField()
    {
        super(null, new TextArea(""));
    }

    public ExtendedTextField(String label, String text)
    {
        super(label, new TextArea(text));
    }

    private TextArea getTextModel()
    {
        return (TextArea)field;
    }

    public void setLimits(int maxRows, int maxColumns)
    {
        // Passes the row limit, then the column limit, to the area.
        getTextModel().setRowsAndColumns(maxRows, maxColumns);
    }

    public void setFlags(boolean wrap, boolean newLine)
    {
        getTextModel().setWrapping(wrap, newLine);
    }

    public void setLength(int fontSize)
    {
        // Passes its argument to the text area as a font size.
        getTextModel().setFontSize(fontSize);
    }

    public void setEditable(boolean visible)
    {
        // The flag is passed to the area's setScrollBarsAlwaysVisible.
        getTextModel().setScrollBarsAlwaysVisible(visible);
    }

    public String getText()
    {
        return (String)((TextArea)field).getValue();
    }

    public void setText(String text)
    {
        ((TextArea)field).setValue(text);
    }
}
