package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;

/**
 * The icons of an indicator: a green ball while it is on, a red ball while it is off.
 */
final class IndicatorIcons {

    private static final Icon ON = ResourceIcon.create("go", IconSize.NORMAL);

    private static final Icon OFF = ResourceIcon.create("stop", IconSize.NORMAL);

    private IndicatorIcons() {
    }

    static Icon iconFor(boolean indicator) {
        return indicator ? ON : OFF;
    }
}
