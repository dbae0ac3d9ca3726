package nl.gallafen.swing.menu;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import nl.gallafen.swing.i18n.Localizer;

/**
 * Base of a context menu section: adds its items to a popup menu, either one it is given or one
 * of its own.
 */
public class PopupMenuBase {

    private final JPopupMenu menu;

    /**
     * Creates a section with a popup menu of its own.
     */
    public PopupMenuBase() {
        this(new JPopupMenu());
    }

    /**
     * Creates a section that adds its items to the given popup menu.
     */
    public PopupMenuBase(JPopupMenu menu) {
        this.menu = menu;
    }

    public JPopupMenu getMenu() {
        return menu;
    }

    /**
     * Adds a separator, unless the menu is still empty.
     */
    protected void appendSeparator() {
        if (menu.getComponentCount() > 0) {
            menu.addSeparator();
        }
    }

    protected JMenuItem appendItem(JMenuItem item) {
        menu.add(item);
        return item;
    }

    /**
     * Adds an item whose text is looked up by the key.
     */
    protected JMenuItem addItem(String key, Icon icon, ActionListener listener) {
        final JMenuItem item = new JMenuItem(Localizer.getText(key), icon);
        item.addActionListener(listener);
        return appendItem(item);
    }

    /**
     * Adds an item that shows a check mark when it is the current choice.
     */
    protected JMenuItem addChoice(String text, boolean selected, ActionListener listener) {
        return addIconChoice(text, null, selected, listener);
    }

    protected JMenuItem addIconChoice(String text, Icon icon, boolean selected, ActionListener listener) {
        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(text, icon, selected);
        item.addActionListener(listener);
        return appendItem(item);
    }
}
