/*
 * Tells the lane editor about a new table selection once the selection has settled, so the footer
 * fields and buttons follow the selected row.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class LaneSelectionListener implements ListSelectionListener {
   final LaneEditor owner;

   /**
    * Constructor.
    *
    * @param owner
    *           Lane editor.
    */
   LaneSelectionListener(final LaneEditor owner) {
      this.owner = owner;
   }

   @Override
   public void valueChanged(final ListSelectionEvent e) {
      // Intermediate events during an ongoing adjustment are skipped, so onLaneSelected runs once
      // per finished change.
      if (!e.getValueIsAdjusting()) {
         owner.onLaneSelected();
      }
   }
}
