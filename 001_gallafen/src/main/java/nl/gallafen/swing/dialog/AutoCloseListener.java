/*
 * Stops its timer and then closes the progress window, so a repeating Swing timer closes the
 * window once and never fires again.
 */
package nl.gallafen.swing.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class AutoCloseListener implements ActionListener {

    final Timer timer;
    final ProgressWindow window;

    AutoCloseListener(ProgressWindow window, Timer timer) {
        this.window = window;
        this.timer = timer;
    }

    @Override
    public void actionPerformed(@SuppressWarnings("unused") ActionEvent event) {
        timer.stop();
        window.close();
    }
}
