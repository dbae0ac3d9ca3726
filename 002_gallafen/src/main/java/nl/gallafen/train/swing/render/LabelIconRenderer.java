package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.render.AbstractLabelRenderer;
import nl.gallafen.swing.render.CellStyle;
import nl.gallafen.swing.render.RenderContext;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.swing.icon.CargoTypeIcon;

/**
 * <p>Renders a station type icon beside the label text.</p>
 */
public final class LabelIconRenderer extends AbstractLabelRenderer {

    private final CargoTypeIcon iconPainter = new CargoTypeIcon();


    /**
     * {@inheritDoc}
     */
    public LabelIconRenderer(boolean turnout) {
        super(turnout);
    }


    //--------------------------------------------
    //  Public API (domain)
    //--------------------------------------------


    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getValueClass() {
        return StationType.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void render(Object obj, JLabel component, RenderContext context, CellStyle style) {
        if (obj instanceof StationType) {
            StationType value = (StationType) obj;
            iconPainter.iconFor(value);
            component.setIcon(iconPainter);
        } else {
            // For non-station-type values the icon is removed so a previous row's icon does not
            // stay on the reused label.
            component.setIcon(null);
        }
        // Text is rendered for every value, whether or not it is a station type.
        renderText(component, obj);
    }
}
