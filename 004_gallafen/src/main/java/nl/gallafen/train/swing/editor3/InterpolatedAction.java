/*
 * Menu action that toggles the diagram panel's interpolation by reading the current setting and
 * writing the opposite, doing nothing while the panel is not listening.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

@SuppressWarnings("serial")
class InterpolatedAction extends NamedAction {
  private static final long serialVersionUID = 0L;
  final OptionsMenu menu;

  InterpolatedAction(OptionsMenu menu, String key) {
    super(key);
    this.menu = menu;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (menu.owner.isListening()) {
      menu.owner.setInterpolated(!menu.owner.isInterpolated());
    }
  }
}
