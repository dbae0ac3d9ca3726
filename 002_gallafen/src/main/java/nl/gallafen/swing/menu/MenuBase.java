package nl.gallafen.swing.menu;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import nl.gallafen.swing.popup.PopupMenuBuilder;

/**
 * Fills a given popup menu, as PopupMenuBuilder does, with the item kinds the item menus use:
 * radio and check items with a text of their own, ready made items, submenus and their items.
 */
public abstract class MenuBase extends PopupMenuBuilder {

  private final JPopupMenu menu;

  protected MenuBase(final JPopupMenu menu) {
    super(menu);
    this.menu = menu;
  }

  /**
   * Adds a radio item with the element's text to the given menu.
   *
   * @return the item, so that the caller can mark it selected
   */
  public static JMenuItem addMenuItem(final JMenu menu, final Object element, final ActionListener listener) {
    final JMenuItem item = new JRadioButtonMenuItem(String.valueOf(element));
    item.addActionListener(listener);
    menu.add(item);
    return item;
  }

  public JPopupMenu getMenu() {
    return menu;
  }

  /** Repaints the open menu, for instance when its icons change. */
  public void refresh() {
    repaintMenu();
  }

  /** Adds a radio item with the given text, selected or not. */
  protected JMenuItem addItem(final String text, final Icon icon, final boolean selected, final ActionListener listener) {
    return addRadioItemWithIcon(text, icon, selected, listener);
  }

  protected JMenuItem addItem(final JMenuItem item) {
    addComponent(item);
    return item;
  }

  /** Adds an item with the given text as it is. */
  protected JMenuItem addTitledItem(final String text, final Icon icon, final ActionListener listener) {
    return addLabeledItem(text, icon, listener);
  }

  protected JMenuItem addCheckItem(final String text, final boolean selected, final ActionListener listener) {
    final JMenuItem item = new JCheckBoxMenuItem(text, selected);
    item.addActionListener(listener);
    return addItem(item);
  }

  /** Adds a submenu named by the key. */
  protected JMenu addMenu(final String key, final Icon icon) {
    return addSubmenu(key, icon);
  }

  /** Adds an item with the given text to the submenu. */
  protected JMenuItem addSubItem(final JMenu submenu, final String text, final Icon icon, final ActionListener listener) {
    final JMenuItem item = new JMenuItem(text, icon);
    item.addActionListener(listener);
    submenu.add(item);
    return item;
  }
}
