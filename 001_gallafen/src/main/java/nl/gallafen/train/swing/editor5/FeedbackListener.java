/*
 * Relays a feedback-type change to a CrossingPanel: it first updates the limit field and option,
 * then calls notifyChanged.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FeedbackListener implements ChangeListener {
   final CrossingPanel panel;
   
   FeedbackListener(final CrossingPanel panel) {
      this.panel = panel;
   }
   
   @Override
   public void stateChanged(final ChangeEvent e) {
      panel.refreshFeedback();
      panel.notifyChanged();
   }
}
