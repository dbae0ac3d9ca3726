/*
 * Forwards the firing of InteractionHandler's one-shot Swing timer, which happens on the event
 * dispatch thread, to onDelayExpired.
 */
package nl.gallafen.train.swing.dispatch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerActionListener implements ActionListener {
    final InteractionHandler owner;

    TimerActionListener(InteractionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.onDelayExpired();
    }
}
