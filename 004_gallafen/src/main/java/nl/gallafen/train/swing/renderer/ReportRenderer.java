package nl.gallafen.train.swing.renderer;

import java.awt.Color;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.model.TrainUtils;

public class ReportRenderer extends LabelRenderer {

    private static final long serialVersionUID = 5284845113593766355L;

    public Class getType() {
        return Slot.class;
    }

    @Override
    protected void renderValue(Object value, JLabel label, RenderContext renderContext,
                               StyleTarget styleTarget) {

        if (value instanceof Slot) {

            Slot controlSpec = (Slot) value;
            Connection2 connection = controlSpec.getInterface();
            // A slot without a connection is rendered as a plain value, with no tooltip
            // lookup.
            if (connection == null) {
                renderDefault(value, label);
            }
            else {

                label.setText(TrainUtils.getLabelText(controlSpec));
                label.setToolTipText(connection.getDescription());
                label.setIcon(null);
            }
        }
        else {
            renderDefault(value, label);
            // The foreground is reset only for values other than slots; the slot branches
            // leave whatever color the label already has.
            styleTarget.setForeground((Color) null);
        }
    }

}
