package nl.gallafen.train.swing.panels;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * Column that shows an icon of its own, centred, in every row; the subclass sets the icon up for
 * each item before the label is drawn.
 */
public abstract class IconBase extends BaseColumn {
    protected final Icon icon;

    public IconBase(final String nameKey, final String shortNameKey, final boolean visible, final Icon icon) {
        super(nameKey, shortNameKey, visible);
        this.icon = icon;
        label.setIcon(icon);
        label.setHorizontalAlignment(SwingConstants.CENTER);
    }

    public IconBase(final String nameKey, final boolean visible, final Icon icon) {
        this(nameKey, nameKey, visible, icon);
    }
}
