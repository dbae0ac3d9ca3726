/*
 * Shows a Permission in a label as its label text plus an icon picked by iconFor, and hands any
 * other value to renderDefault. The allow and forbid icons are created once, when the class is
 * initialised, and are shared by all calls. iconFor is public and static, so other code can get
 * the same icon without a renderer instance.
 */
package nl.gallafen.train.swing.render;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.Permission;

/**
 * Renders a permission with its icon.
 */

public final class PermissionRenderer extends LabelRenderer {

    private static final IconSize iconSize = IconSize.NORMAL;
    private static final Icon allowIcon = ResourceIcon.create("check", iconSize);
    private static final Icon forbidIcon = ResourceIcon.create("forbid", iconSize);

    /**
     * ALLOW and FORBID get their own icons. Any other constant gets iconSize.getIcon() from the
     * default branch. A null permission throws NullPointerException at the switch.
     */
    public static Icon iconFor(Permission index) {
        Icon result;
        switch (index) {
            case ALLOW:
                result = allowIcon;
                break;
            case FORBID:
                result = forbidIcon;
                break;
            default:
                result = iconSize.getIcon();
                break;
        }
        return result;
    }

    @Override
    public Class getType() {
        return Permission.class;
    }

    @Override
    protected void renderValue(Object value, JLabel renderer, RenderContext parameters, StyleTarget status) {
        if (value instanceof Permission) {
            Permission permission = (Permission) value;
            renderer.setText(permission.getLabel());
            // The tooltip is cleared on each call, so none carries over from a value rendered
            // earlier.
            renderer.setToolTipText(null);
            renderer.setIcon(iconFor(permission));
        } else {
            renderDefault(value, renderer);
        }
    }
}
