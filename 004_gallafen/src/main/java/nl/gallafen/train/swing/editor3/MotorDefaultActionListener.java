/*
 * Action listener that resets its MotorPanel to the default motor settings each time it fires.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MotorDefaultActionListener implements ActionListener {
    final MotorPanel panel;

    MotorDefaultActionListener(final MotorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(final ActionEvent event) {
        panel.resetToDefault();
    }
}
