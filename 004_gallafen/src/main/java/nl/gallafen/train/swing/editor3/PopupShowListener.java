package nl.gallafen.train.swing.editor3;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

/**
 * Brings the items of the options menu up to date with the panel just before the menu shows.
 */
class PopupShowListener extends PopupMenuAdapter {
  final OptionsMenu owner;

  PopupShowListener(OptionsMenu owner) {
    this.owner = owner;
  }

  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
    owner.syncState();
  }
}
