package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

/**
 * Action that asks its owner to apply the selected entry.
 */
class ConfirmAction extends NamedAction {

  private static final long SERIAL_VERSION_UID = 0L;

  final AccessoryPanel4 owner;

  /**
   * Creates a new action.
   *
   * @param name
   *          the name.
   * @param description
   *          the description.
   */
  ConfirmAction(AccessoryPanel4 owner, String name, String description) {
    super(name, description);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    owner.applySelected();
  }
}
