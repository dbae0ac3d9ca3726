package nl.gallafen.swing.labels;

import java.net.InetAddress;

import javax.swing.JLabel;

/**
 * Renders {@link InetAddress} values into a {@link JLabel} that shows the host
 * address as the text and the host name as the tool tip.
 */
public final class InetAddressRenderer extends AbstractRenderer
{
    @Override
    public Class getValueClass()
    {
        return InetAddress.class;
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style)
    {
        if (value instanceof InetAddress)
        {
            InetAddress addr = (InetAddress) value;
            String name = addr.getHostAddress();
            // toString never performs a lookup; the part before '/' is the host name when already known.
            String known = addr.toString();
            known = known.substring(0, known.indexOf('/'));
            String tip = known.length() == 0 ? name : known;

            label.setText(name);
            label.setToolTipText(tip);
        }
        else
        {
            setPlainText(value, label);
        }
    }
}
