package nl.gallafen.train.swing.serial;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener used in case refresh option is present.
 *
 */
class RefreshListener implements ActionListener {
    final SerialPortSelector editor;

    RefreshListener(SerialPortSelector editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent ev) {
        // Queues the selector for a new retrieval, or joins one already running.
        editor.refresh();
    }
}
