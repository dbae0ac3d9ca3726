/*
 * Renders network interface info in a label by calling the interface's own describe method twice:
 * describe(false) for the visible text and describe(true) for the tooltip.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.io.NetworkInterfaceInfo;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;

public class QueryRenderer extends LabelRenderer {

    private static final long serialVersionUID = 5284845113593766355L;

    public Class getType() {
        return NetworkInterfaceInfo.class;
    }

    @Override
    protected void renderValue(Object value, JLabel label, RenderContext renderContext,
                               StyleTarget styleTarget) {

        if (value instanceof NetworkInterfaceInfo) {

            NetworkInterfaceInfo interfaceInfo = (NetworkInterfaceInfo) value;
            label.setText(interfaceInfo.describe(false));
            label.setToolTipText(interfaceInfo.describe(true));
        }
        else {
            // Any other value, null included since instanceof is false for it, is left to the base
            // renderer's default rendering.
            renderDefault(value, label);
        }
    }

}
