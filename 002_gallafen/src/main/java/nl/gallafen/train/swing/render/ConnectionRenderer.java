package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.swing.formatters.ConnectionFormatter;

/**
 * Renders the side of the track a transfer table connection leads to; an unset side is gray.
 */
public final class ConnectionRenderer extends AbstractRenderer {

    private final ConnectionFormatter formatter;

    public ConnectionRenderer(ConnectionFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public Class<?> getValueClass() {
        return TrackSide.class;
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style) {
        if (value == null || value instanceof TrackSide) {
            TrackSide side = (TrackSide) value;
            label.setText(formatter.describe(side));
            label.setToolTipText(null);
            label.setIcon(null);
            style.setForegroundColor(side != null && side.isSet() ? null : GRAY);
        } else {
            setPlainText(value, label);
            style.setForegroundColor(null);
        }
    }
}
