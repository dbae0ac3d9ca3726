/*
 * Shows values centered as their plain toString text and null as empty text; it declares Integer
 * as its value class but accepts any object.
 */
package nl.gallafen.swing.labels;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class IntegerRenderer extends AbstractRenderer 
{
    public IntegerRenderer()
    {
        super(SwingConstants.CENTER);
    }
    
    @Override
    public Class getValueClass() 
    { 
        return Integer.class; 
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style) 
    {
        setPlainText(value, label);
    }
}
