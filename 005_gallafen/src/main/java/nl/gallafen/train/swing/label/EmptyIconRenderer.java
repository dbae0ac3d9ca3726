package nl.gallafen.train.swing.label;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.train.model.BoosterType;

/**
 * Shows a BoosterType as text only.
 */
public final class EmptyIconRenderer extends LabelRenderer {

    /**
     * <p>Creates an instance of {@link EmptyIconRenderer}.
     * <p/>
     *
     * @param imageType The flag passed on to the superclass.
     */
    public EmptyIconRenderer(boolean imageType) {

        super(imageType);

    }

    @Override
    public Class getValueClass() {

        return BoosterType.class;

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

        // The icon is cleared explicitly because the label may still hold the icon of the item
        // drawn before it.
        label.setIcon(null);

        setLabelText(label, item);

    }


}
