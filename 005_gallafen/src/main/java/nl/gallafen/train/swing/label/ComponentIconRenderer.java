package nl.gallafen.train.swing.label;

import javax.swing.JLabel;

import nl.gallafen.swing.render.RenderContext;
import nl.gallafen.swing.render.RenderControls;
import nl.gallafen.swing.render.TextLabelRenderer;
import nl.gallafen.train.model.TrackType;
import nl.gallafen.train.swing.icon.PowerIcon;

/**
 * Shows a TrackType with a power icon next to text drawn by the superclass.
 */
public final class ComponentIconRenderer extends TextLabelRenderer {

    private final PowerIcon icon;

    /**
     * <p>Creates an instance of {@link ComponentIconRenderer}.
     * <p/>
     *
     * @param imageType The flag passed on to the superclass.
     */
    public ComponentIconRenderer(boolean imageType) {

        super(imageType);
        icon = new PowerIcon();

    }

    @Override
    public Class getType() {

        return TrackType.class;

    }

    /**
     * <p>Configures an instance of {@link JLabel} for the supplied main object.</p>
     *
     * @param item     The main object of which to render an instance of {@link JLabel}
     *                 as the renderer's component.
     * @param label    The {@link JLabel} to configure based on the supplied
     *                 main object.
     * @param context  The context holding state and information about the current renderer
     *                 and the component usage.
     * @param controls The controls used while renderer the label.
     */
    @Override
    protected void renderLabel(Object item, JLabel label, RenderContext context,
            RenderControls controls) {

        // The icon is cleared for any other object, so a reused label does not keep the icon of
        // the previous track type.
        if ( item instanceof TrackType ) {

            TrackType type = (TrackType)item;

            icon.setPowerType(type);

            label.setIcon(icon);

        }
        else {

            label.setIcon(null);

        }

        // The text is set after the icon, for every item including null.
        renderText(label, item);

    }


}
