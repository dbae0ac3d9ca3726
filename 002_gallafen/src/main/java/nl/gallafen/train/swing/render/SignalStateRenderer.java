package nl.gallafen.train.swing.render;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.swing.icon.SwitchIcon;

/**
 * <p>Renders a sound type with a switch icon.</p>
 */
public final class SignalStateRenderer extends AbstractRenderer {

    private final SwitchIcon signalPainter = new SwitchIcon();


    //--------------------------------------------
    //  Public API (domain)
    //--------------------------------------------


    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getValueClass() {
        return SoundType.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void renderToLabel(Object item, JLabel component, RenderContext context, RenderStyle style) {
        SoundType value;
        if (item instanceof SoundType) {
            value = (SoundType) item;
            component.setText(value.getLabel());
            component.setIcon(iconFor(value));
        } else {
            // Anything that is not a sound type is rendered as an empty string.
            setPlainText("", component);
        }
    }

    /**
     * retrieves the icon for a given type.
     *
     * @param type the type
     * @return the icon the icon
     */
    protected Icon iconFor(SoundType type) {
        // One painter is reused for every cell, so the returned icon only shows the latest type.
        signalPainter.setType(type);
        return signalPainter;
    }
}
