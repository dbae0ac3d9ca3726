package nl.gallafen.swing.labels;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Each instance owns one label that it reuses for every value, so a returned label is valid only
 * until the next render call.
 */
public abstract class AbstractRenderer implements Renderer 
{
    private final JLabel label;
    
    public AbstractRenderer()
    {
        // 2 is SwingConstants.LEFT.
        this(2);
    }
    
    public AbstractRenderer(int halign)
    {
        this.label = new OpaqueLabel(halign);
    }

    /**
     * Renders the given value into this renderer's shared {@code JLabel}
     * component suitable for showing in a table cell.
     *
     * @param value The value to show in a text component.
     * @param context The context (selection, location)
     * @param style The value style (font, color)
     * @return The label showing the value.
     */
    public final JLabel renderLabel(Object value, RenderContext context, RenderStyle style) 
    {
        renderToLabel(value, label, context, style);
        return label;
    }
    
    protected abstract void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style);

    /**
     * Clears the tool tip and icon too, because the shared label would otherwise keep those from
     * the previous value.
     */
    protected static final void setPlainText(Object value, JLabel label)
    {
        label.setText(value == null ? "" : value.toString());
        label.setToolTipText(null);
        label.setIcon(null);
    }
    
    protected final JLabel getLabel()
    {
        return label;
    }
    
    @Override
    public JComponent render(Object value, RenderContext context, RenderStyle style)
    {
        return renderLabel(value, context, style);
    }
}
