/*
 * Shows a RouteState in a label as its label text plus an icon picked by iconFor, and hands any
 * other value to renderDefault. The three state icons are created once, when the class is
 * initialised, and are shared by every call. Because iconFor is public and static, it can be used
 * without an instance.
 */
package nl.gallafen.train.swing.render;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.RouteState;

/**
 * Renders route execution state.
 */

public final class ActionRenderer extends LabelRenderer {

    private static final IconSize iconSize = IconSize.NORMAL;
    private static final Icon startIcon = ResourceIcon.create("start", iconSize);
    private static final Icon cancelIcon = ResourceIcon.create("cancel", iconSize);
    private static final Icon finishIcon = ResourceIcon.create("finish", iconSize);

    /**
     * START, FINISH and STOP map to their own icons. Any other constant falls to the default
     * branch and gets iconSize.getIcon(). A null argument throws NullPointerException, as any
     * switch on an enum does.
     */
    public static Icon iconFor(RouteState index) {
        Icon result;
        switch (index) {
            case START:
                result = startIcon;
                break;
            case FINISH:
                result = finishIcon;
                break;
            case STOP:
                result = cancelIcon;
                break;
            default:
                result = iconSize.getIcon();
                break;
        }
        return result;
    }

    @Override
    public Class getType() {
        return RouteState.class;
    }

    @Override
    protected void renderValue(Object value, JLabel renderer, RenderContext parameters, StyleTarget status) {
        if (value instanceof RouteState) {
            RouteState state = (RouteState) value;
            renderer.setText(state.getLabel());
            // The tooltip is cleared on each call, so no tooltip set for an earlier value stays on
            // the label.
            renderer.setToolTipText(null);
            renderer.setIcon(iconFor(state));
        } else {
            renderDefault(value, renderer);
        }
    }
}
