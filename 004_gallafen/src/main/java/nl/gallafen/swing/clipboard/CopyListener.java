/*
 * Action listener that copies the given menu's current text selection to the clipboard when
 * activated.
 */
package nl.gallafen.swing.clipboard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyListener implements ActionListener
{
  final TextComponentMenu menu;

  CopyListener(TextComponentMenu menu)
  {
    this.menu = menu;
  }

  @Override
  public void actionPerformed(ActionEvent ae)
  {
    menu.copySelection();
  }
}
