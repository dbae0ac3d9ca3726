package nl.gallafen.train.swing.label;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.Wrapper;

/**
 * Shows the value held inside a Wrapper, using the default rendering.
 */
public final class WrapperLabelRenderer extends LabelRenderer {

    @Override
    public Class getType() {

        return Wrapper.class;

    }

    /**
     * <p>Configures an instance of {@link JLabel} for the supplied main object.</p>
     *
     * @param object   The main object of which to render an instance of {@link JLabel}
     *                 as the renderer's component.
     * @param label    The {@link JLabel} to configure based on the supplied
     *                 main object.
     * @param context  The context holding state and information about the current renderer
     *                 and the component usage.
     * @param controls The controls used while renderer the label.
     */
    @Override
    protected void renderValue(Object object, JLabel label,
            RenderContext context, StyleTarget controls) {

        // Anything that is not a Wrapper, including null, is passed to defaultRender unchanged.
        if ( object instanceof Wrapper ) {

            object = ((Wrapper)object).getValue();

        }

        renderDefault(object, label);

    }


}
