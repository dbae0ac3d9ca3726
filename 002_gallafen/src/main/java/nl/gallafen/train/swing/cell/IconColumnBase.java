package nl.gallafen.train.swing.cell;

import javax.swing.Icon;

/**
 * A column whose cell shows an icon, the same icon object for every row, refilled before it is
 * shown.
 */
public abstract class IconColumnBase extends BaseColumn {

    protected final Icon icon;

    public IconColumnBase(String name, String description, boolean visible, Icon icon) {
        super(name, description, visible);
        this.icon = icon;
        label.setIcon(icon);
    }

    public IconColumnBase(String description, boolean visible, Icon icon) {
        this(description, description, visible, icon);
    }
}
