/*
 * Shows a borderless window over an owner frame, with optional content above a progress panel, and
 * lets progress reports make it appear. A listener from createProgressListener forwards every
 * report to the panel's updater. The report (0, null) counts as the start: it schedules the window
 * to appear on the event thread and reports the listener's name in place of null. closeAfter hides
 * and disposes the window, either at once or after a delay.
 */
package nl.gallafen.swing.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.Timer;

import nl.gallafen.swing.ProgressPanel;
import nl.gallafen.util.ProgressListener;

public final class ProgressWindow extends JWindow {

    private static final long serialVersionUID = 1008500809308436637L;

    private final JComponent content;
    private final ProgressPanel progressPanel = new ProgressPanel();

    public ProgressWindow(JFrame owner, JComponent content) {
        super(owner);
        this.content = content;
    }

    public void buildLayout() {
        final Container contentPane = this.getContentPane();

        contentPane.setLayout(new BorderLayout());

        if (this.content != null) {
            contentPane.add(content, BorderLayout.CENTER);
        }
        contentPane.add(progressPanel.getComponent(), BorderLayout.SOUTH);
    }

    public ProgressListener getProgress() {
        return progressPanel.getUpdater();
    }

    public ProgressListener createProgressListener(String name) {
        final ProgressListener l = this.getProgress();

        return (i, s) -> {
            if (i == 0 && s == null) {
                // First show the window
                EventQueue.invokeLater(this::showIfNotVisible);
                // Report the start under the given name
                l.setProgress(i, name);
            } else {
                l.setProgress(i, s);
            }
        };
    }

    void showIfNotVisible() {
        if (!this.isVisible()) {
            this.showRelativeTo(this.getOwner());
        }
    }

    public void showRelativeTo(Component c) {
        buildLayout();
        this.pack();
        this.setLocationRelativeTo(c);
        this.setVisible(true);
    }

    public void closeAfter(int millis) {
        // A delay of zero or less closes the window at once.
        if (millis <= 0) {
            close();
            return;
        }

        // A Swing timer repeats by default; AutoCloseListener stops it on its first tick, so the
        // window closes once, on the event thread.
        Timer timer = new Timer(millis, null);
        timer.addActionListener(new AutoCloseListener(this, timer));
        timer.start();
    }

    void close() {
        this.setVisible(false);
        this.dispose();
    }

}
