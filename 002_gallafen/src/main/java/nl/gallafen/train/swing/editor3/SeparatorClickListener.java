package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

/**
 * Toggles the group of a palette toolbar when the separator in front of its buttons is clicked,
 * as the group's menu item does.
 */
final class SeparatorClickListener extends MouseAdapter {

  private final JMenuItem menuItem;

  SeparatorClickListener(final JMenuItem menuItem) {
    this.menuItem = menuItem;
  }

  @Override
  public void mouseClicked(final MouseEvent e) {
    if (e.getClickCount() == 1 && !e.isPopupTrigger()) {
      menuItem.doClick();
    }
  }
}
