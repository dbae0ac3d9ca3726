/*
 * Renders a SocketEndpoint in a table cell: the label shows only the remote host address, and the
 * tooltip is HTML built by HtmlBuilder that lists the remote and local endpoints, each as a bold
 * caption then address:port, on two lines; any other value falls back to plain text.
 */
package nl.gallafen.swing.render;

import javax.swing.JLabel;

import nl.gallafen.io.SocketEndpoint;
import nl.gallafen.util.Messages;
import nl.gallafen.util.HtmlBuilder;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;

/**
 * Renderer for a table containing data relating to one or more clients.
 */
public final class AddressRenderer extends AbstractRenderer {

    /**
     * Looked up once when the class loads, so every render reuses the same localized captions.
     */
    private static final String CLIENT_ADDRESS_LABEL = Messages.getString("network.client.address");
    private static final String LOCAL_ADDRESS_LABEL = Messages.getString("network.local.address");

    @Override
    public Class getValueClass() {
        return SocketEndpoint.class;
    }

    @Override
    protected void renderToLabel(final Object item, final JLabel label, final RenderContext context,
            final RenderStyle style) {
        if (item instanceof SocketEndpoint) {
            final SocketEndpoint connection = (SocketEndpoint) item;
            // Kept in a local because it is used both as the visible label text and in the
            // tooltip's first line.
            final String clientAddress = connection.getRemoteAddress().getHostAddress();
            final HtmlBuilder tooltip = HtmlBuilder.create();
            tooltip.appendBold(CLIENT_ADDRESS_LABEL);
            tooltip.append(' ');
            tooltip.append(clientAddress);
            tooltip.append(':');
            tooltip.appendInt(connection.getRemotePort());
            tooltip.appendLineBreak();
            tooltip.appendBold(LOCAL_ADDRESS_LABEL);
            tooltip.append(' ');
            tooltip.append(connection.getLocalAddress().getHostAddress());
            tooltip.append(':');
            tooltip.appendInt(connection.getLocalPort());
            label.setText(clientAddress);
            label.setToolTipText(tooltip.toString());
        } else {
            // Null also ends up here, because instanceof is false for null.
            setPlainText(item, label);
        }
    }
}
