/*
 * Forwards each caret move to the menu's setCopyEnabled, passing the caret's dot as start and its
 * mark as end.
 */
package nl.gallafen.swing.clipboard;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class CaretHandler implements CaretListener
{
  final TextComponentMenu menu;

  CaretHandler(TextComponentMenu menu)
  {
    this.menu = menu;
  }

  @Override
  public void caretUpdate(CaretEvent ce)
  {
    menu.setCopyEnabled(ce.getDot(), ce.getMark());
  }
}
