/*
 * Renders values through a JFormattedTextField formatter, with the raw value plus a fixed suffix
 * as tool tip. When the formatter throws ParseException, the label falls back to the value's plain
 * toString text and loses its tool tip and icon.
 */
package nl.gallafen.swing.labels;

import java.text.ParseException;

import javax.swing.JFormattedTextField.AbstractFormatter;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class FormattedRenderer extends AbstractRenderer
{
    private final Class valueClass;
    private final AbstractFormatter formatter;
    private final String tooltipSuffix;
    
    public FormattedRenderer(AbstractFormatter formatter, Class valueClass)
    {
        // Number subclasses are right aligned and everything else left aligned, with no tool tip
        // suffix; valueClass must not be null because isAssignableFrom is called on it.
        this(formatter, valueClass, Number.class.isAssignableFrom(valueClass) ? SwingConstants.RIGHT : SwingConstants.LEFT, "");
    }
    
    public FormattedRenderer(AbstractFormatter formatter, Class valueClass, int align, String tooltipSuffix)
    {
        super(align);
        
        this.formatter = formatter;
        this.valueClass = valueClass;
        this.tooltipSuffix = tooltipSuffix;
    }
    
    @Override
    public Class getValueClass()
    { 
        return valueClass; 
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style) 
    {
        setLabelText(value, label);
    }

    protected final void setLabelText(Object value, JLabel label)
    {
        try
        {
            label.setText(formatter.valueToString(value));
            // The suffix is appended to the raw value, so a value 42 with suffix " ms" gives the
            // tool tip "42 ms"; a null value clears the tool tip.
            label.setToolTipText(value != null ? (value + tooltipSuffix) : null);
        }
        catch (ParseException ex)
        {
            setPlainText(value, label);
        }
    }
}
