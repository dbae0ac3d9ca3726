package nl.gallafen.train.swing.render;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.swing.icon.PointsIcon;

/**
 * Renders a relay type.
 */

public final class RelayKindRenderer extends LabelRenderer {

    private final PointsIcon iconPainter;

    public RelayKindRenderer() {
        this.iconPainter = new PointsIcon();
    }

    @Override
    public Class getType() {
        return RelayKind.class;
    }

    @Override
    protected void renderValue(Object value, JLabel renderer, RenderContext parameters, StyleTarget status) {
        // Non-relay values render as empty text, not as their string form.
        if (value instanceof RelayKind) {
            RelayKind item = (RelayKind) value;
            renderer.setText(item.getLabel());
            renderer.setIcon(iconOf(item));
        } else {
            renderDefault("", renderer);
        }
    }

    /**
     * The shared painter is mutated per cell; the returned icon is the same object each time.
     */
    protected Icon iconOf(RelayKind item) {
        iconPainter.setKind(item);
        return iconPainter;
    }
}
