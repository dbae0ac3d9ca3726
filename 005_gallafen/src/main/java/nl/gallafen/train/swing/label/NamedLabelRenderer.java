package nl.gallafen.train.swing.label;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.Labelled;

/**
 * Shows a Labelled item by its plain name, without quotes, with its description as the tooltip.
 */
public final class NamedLabelRenderer extends LabelRenderer {

    @Override
    public Class getType() {

        return Labelled.class;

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
    protected void renderValue(Object item, JLabel label,
            RenderContext context, StyleTarget controls) {

        // Null and all other objects go to defaultRender.
        if ( item instanceof Labelled ) {

            Labelled labelItem = (Labelled)item;
            label.setText(labelItem.getName());
            label.setToolTipText(DescriptionFormatter.describeItem(labelItem));

        }
        else {

            renderDefault(item, label);

        }

    }


}
