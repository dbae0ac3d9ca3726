/*
 * Shows a RelayType value as its label text plus a signal icon placed at that value's position.
 * Every other value, null included, goes through renderDefault with an empty string, so the cell
 * shows no text.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.RelayType;

/**
 * Label renderer showing {@linkplain RelayType} values with their label and signal icon.
 */
public class SignalLabelRenderer extends LabelRenderer {

    private static final long serialVersionUID = -4399369942263416747L;


    /**
     * A single icon serves every call; buildSignalIcon rewrites its position each time and returns
     * this same instance.
     */
    private final nl.gallafen.train.swing.icon.SignalIcon
        icon =
        new nl.gallafen.train.swing.icon.SignalIcon();

    public Class getType() {
        return RelayType.class;
    }

    @Override
    protected void renderValue(Object value, JLabel label, RenderContext renderContext,
                               StyleTarget styleTarget) {

        if (value instanceof RelayType) {

            RelayType signal = (RelayType) value;
            label.setText(signal.getLabel());

            label.setIcon(buildSignalIcon(signal));

        }
        else {
            renderDefault("", label);
        }
    }

    protected Icon buildSignalIcon(RelayType signal) {
        icon.setPosition(signal);

        return icon;

    }
}
