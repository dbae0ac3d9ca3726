/*
 * Action listener that replaces the given menu's text selection with clipboard text when
 * activated.
 */
package nl.gallafen.swing.clipboard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteListener implements ActionListener
{
  final TextComponentMenu menu;

  PasteListener(TextComponentMenu menu)
  {
    this.menu = menu;
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    menu.pasteClipboard();
  }
}
