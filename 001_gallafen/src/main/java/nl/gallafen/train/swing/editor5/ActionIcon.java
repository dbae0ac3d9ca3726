package nl.gallafen.train.swing.editor5;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;

/**
 * The icons of the actions on a route: start it, let it finish and stop it.
 */
public final class ActionIcon {

    public static final Icon START = ResourceIcon.create("start", IconSize.NORMAL);

    public static final Icon FINISH = ResourceIcon.create("finish", IconSize.NORMAL);

    public static final Icon STOP = ResourceIcon.create("stop", IconSize.NORMAL);

    private ActionIcon() {
    }
}
