/*
 * Tells the owning table its selection changed, once for each settled selection.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RouteSelectionListener implements ListSelectionListener {

  final ItemTable owner;

  RouteSelectionListener(ItemTable owner) {
    this.owner = owner;
  }

  @Override
  public void valueChanged(ListSelectionEvent event) {
    // Events still marked as adjusting, as during a mouse drag, are skipped.
    if (!event.getValueIsAdjusting()) {
      owner.notifySelectionChanged();
    }

  }

}
