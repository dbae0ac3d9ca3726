/*
 * Renders any value as its plain toString text, with a null value shown as empty text, under one
 * fixed horizontal alignment. Instances come only from forClass, which pairs a value class with
 * centered alignment. The alignment is set on every render, replacing the left alignment the
 * no-argument super constructor gives the shared label.
 */
package nl.gallafen.swing.labels;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class AlignedRenderer extends AbstractRenderer 
{
    private final Class valueClass;
    private final int alignment;
    
    public static AlignedRenderer forClass(Class clazz) 
    {
        return new AlignedRenderer(clazz, SwingConstants.CENTER);
    }
    
    private AlignedRenderer(Class valueClass, int alignment) 
    {
        this.valueClass = valueClass;
        this.alignment = alignment;
    }
    
    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style) 
    {
        label.setHorizontalAlignment(alignment);
        setPlainText(value, label);
    }

    @Override
    public Class getValueClass() 
    { 
        return valueClass; 
    }
}
