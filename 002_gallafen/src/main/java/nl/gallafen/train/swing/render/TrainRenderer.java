package nl.gallafen.train.swing.render;

import java.awt.Color;

import javax.swing.JLabel;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.swing.icon.TrainPainter;

/**
 * <p>Renders a train with its icon, name and control types.</p>
 */
public final class TrainRenderer extends AbstractRenderer {

    private static final Color highlightColor = AbstractRenderer.LIGHT_BLUE;
    private static final Color warningColor = AbstractRenderer.NAVY;

    private final TrainPainter trainPainter = new TrainPainter(IconSize.NORMAL);

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getValueClass() {
        return Controller.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void renderToLabel(Object value, JLabel component, RenderContext context, RenderStyle style) {
        if (value instanceof Controller) {
            Controller train = (Controller) value;
            String remark = describeTrain(train);
            trainPainter.setValue((Object) train);
            // The base rendering runs before text, tooltip and icon are set here, so these three
            // values override whatever it set.
            setPlainText(train, component);
            component.setText(train.getName());
            component.setToolTipText(remark);
            component.setIcon(trainPainter);
            // Interfaces without a connection are disabled whatever their active state; active ones
            // use the highlight colour only while selected, and the warning colour otherwise.
            if (train.getConnection() == null) {
                style.setForegroundColor(GRAY);
            } else if (train.isActive()) {
                style.setForegroundColor(context.isSelected() ? highlightColor : warningColor);
            } else {
                style.setForegroundColor((Color) null);
            }
        } else {
            setPlainText(value, component);
            // The colour is reset for non-train values so a colour from an earlier train row does
            // not carry over.
            style.setForegroundColor((Color) null);
        }
    }

    /**
     * Builds the name followed by the first letters of the control types.
     *
     * @param train the train
     * @return the result
     */
    private static String describeTrain(Controller train) {
        StringBuilder text = new StringBuilder();
        text.append(train.getName());
        text.append(" [");
        for (ControlType ct : (Iterable<ControlType>) train.getControlTypes()) {
            // One character per control type, from the first letter of its enum name, so types
            // MANUAL and AUTO give "Name [MA]"; no types give "Name []".
            char ch = ct.name().charAt(0);
            text.append(ch);
        }
        text.append("]");
        return text.toString();
    }
}
