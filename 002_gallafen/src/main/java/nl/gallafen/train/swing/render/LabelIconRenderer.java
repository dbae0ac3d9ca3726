/*
 * Adds a station-type icon beside the text that LabelRenderer produces. StationType values set the
 * shared CargoTypeIcon to that value; any other value removes the icon. In both cases setLabelText
 * supplies the text.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.swing.icon.CargoTypeIcon;

/**
 * <p>Renders a station type icon beside the label text.</p>
 */
public final class LabelIconRenderer extends LabelRenderer {

    /**
     * A single icon per renderer, whose value is overwritten by each StationType cell.
     */
    private final CargoTypeIcon iconPainter = new CargoTypeIcon();


    /**
     * {@inheritDoc}
     */
    public LabelIconRenderer(boolean turnout) {
        // The flag is passed unchanged to LabelRenderer, which decides its effect.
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
    protected void renderToLabel(Object obj, JLabel component, RenderContext context, RenderStyle style) {
        if (obj instanceof StationType) {
            StationType value = (StationType) obj;
            iconPainter.setValue(value);
            component.setIcon(iconPainter);
        } else {
            // Without this call, an icon set for an earlier StationType value would stay on the
            // label.
            component.setIcon(null);
        }
        // Runs for both branches, after the icon has been decided.
        setLabelText(component, obj);
    }
}
