/*
 * Named action, built with a name only, that asks its accessory panel to swap the selected rows
 * whenever it is performed.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

class SimpleAction extends NamedAction {

  private static final long SERIAL_VERSION_UID = 0L;

  final AccessoryPanel4 owner;

  /**
   * Creates a new action.
   *
   * @param name
   *          the name.
   */
  SimpleAction(AccessoryPanel4 owner, String name) {
    super(name);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.swapSelectedRows();
  }
}
