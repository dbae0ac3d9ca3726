/*
 * Passes each change of the lane type combo to LaneEditor.applyLaneName, which gives the selected
 * lane the chosen turnout type. Changes are ignored while the owner isn't listening.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class LaneChangeListener2 implements ChangeListener {
   final LaneEditor owner;

   /**
    * Constructor.
    *
    * @param owner
    *           Lane editor.
    */
   LaneChangeListener2(final LaneEditor owner) {
      this.owner = owner;
   }

   @Override
   public void stateChanged(final ChangeEvent e) {
      if (owner.isListening()) {
         owner.applyLaneName();
      }
   }
}
