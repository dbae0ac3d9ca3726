/*
 * Shows IpAddress values, centered, as the text their format method returns for an empty string
 * and "."; any other value shows its plain toString text, so null gives empty text.
 */
package nl.gallafen.swing.labels;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.communication.iface.IpAddress;

public final class MessageRenderer extends AbstractRenderer
{
    public MessageRenderer()
    {
        super(SwingConstants.CENTER);
    }

    @Override
    public Class getValueClass()
    {
        return IpAddress.class;
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style)
    {
        if (value instanceof IpAddress)
        {
            IpAddress msgAddress = (IpAddress) value;
            setPlainText(msgAddress.format("", "."), label);
        }
        else
        {
            setPlainText(value, label);
        }
    }
}
