package nl.gallafen.train.swing.label;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.swing.icon.PowerIcon;

/**
 * Shows a BlockType with a power icon next to text drawn by the superclass.
 */
public final class ComponentIconRenderer extends LabelRenderer {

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
    public Class getValueClass() {

        return BlockType.class;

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
    protected void renderToLabel(Object item, JLabel label, RenderContext context,
            RenderStyle controls) {

        // The icon is cleared for any other object, so a reused label does not keep the icon of
        // the previous track type.
        if ( item instanceof BlockType ) {

            BlockType type = (BlockType)item;

            icon.setPowerType(type);

            label.setIcon(icon);

        }
        else {

            label.setIcon(null);

        }

        // The text is set after the icon, for every item including null.
        setLabelText(label, item);

    }


}
