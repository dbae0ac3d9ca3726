/*
 * On a mode selection change, applies field availability for the new mode first and then reports
 * that the form changed.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SoundStateListener implements ChangeListener {

    final SoundPanel panel;

    SoundStateListener(SoundPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent e) {

        panel.refreshMode();
        panel.notifyChanged();
    }

}
