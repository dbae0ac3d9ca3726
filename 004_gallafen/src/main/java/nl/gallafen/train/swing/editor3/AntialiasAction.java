/*
 * Menu action that toggles the diagram panel's anti-aliasing by reading the current setting and
 * writing its opposite, and does nothing while the panel is not listening.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

@SuppressWarnings("serial")
class AntialiasAction extends NamedAction {
  private static final long serialVersionUID = 0L;
  final OptionsMenu menu;

  AntialiasAction(OptionsMenu menu, String key) {
    super(key);
    this.menu = menu;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (menu.owner.isListening()) {
      menu.owner.setAntiAlias(!menu.owner.isAntiAlias());
    }
  }
}
