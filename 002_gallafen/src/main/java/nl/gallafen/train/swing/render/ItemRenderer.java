package nl.gallafen.train.swing.render;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.renderer.CellRenderer;
import nl.gallafen.swing.renderer.RenderContext;
import nl.gallafen.swing.renderer.RenderStatus;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.swing.icon.PointsIcon;

/**
 * Renders a relay type.
 */

public final class ItemRenderer extends CellRenderer {

    private final PointsIcon iconPainter;

    public ItemRenderer() {
        this.iconPainter = new PointsIcon();
    }

    @Override
    public Class getValueClass() {
        return RelayType.class;
    }

    @Override
    protected void render(Object value, JLabel renderer, RenderContext parameters, RenderStatus status) {
        // Non-relay values render as empty text, not as their string form.
        if (value instanceof RelayType) {
            RelayType item = (RelayType) value;
            renderer.setText(item.getLabel());
            renderer.setIcon(iconOf(item));
        } else {
            renderDefault("", renderer);
        }
    }

    /**
     * The shared painter is mutated per cell; the returned icon is the same object each time.
     */
    protected Icon iconOf(RelayType item) {
        iconPainter.setKind(item);
        return iconPainter;
    }
}
