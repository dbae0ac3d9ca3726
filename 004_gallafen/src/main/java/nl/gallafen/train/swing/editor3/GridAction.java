/*
 * Menu action that toggles the diagram panel's grid by reading its visibility and writing the
 * opposite, doing nothing while the panel is not listening.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;

@SuppressWarnings("serial")
class GridAction extends NamedAction {
  private static final long serialVersionUID = 0L;
  final OptionsMenu menu;

  GridAction(OptionsMenu menu, String key) {
    super(key);
    this.menu = menu;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (menu.owner.isListening()) {
      menu.owner.setGridVisible(!menu.owner.isGridVisible());
    }
  }
}
