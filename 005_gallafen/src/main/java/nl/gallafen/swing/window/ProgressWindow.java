/*
 * An owned window without decorations that shows an optional content component above a progress
 * panel. createProgress wraps the panel's updater: a report of progress 0 with a null message
 * queues showing the window and uses the given title as its message, while every other report
 * passes straight through. closeAfter hides and disposes the window, either at once or after a
 * delay.
 */
package nl.gallafen.swing.window;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.Timer;

import nl.gallafen.util.ProgressListener;
import nl.gallafen.swing.ProgressPanel;

public final class ProgressWindow extends JWindow {

	private static final long serialVersionUID = 1008500809308436637L;
	
	private final JComponent content;
	private final ProgressPanel progressPanel = new ProgressPanel();
	
	public ProgressWindow(JFrame owner, JComponent content) {
		super(owner);
		this.content = content;
	}
	
	public void layoutContent() {
		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());
		
		if (this.content != null)
			pane.add(content, BorderLayout.CENTER);

		pane.add(progressPanel.getComponent(), BorderLayout.SOUTH);
	}
	
	public ProgressListener getProgress() {
		return progressPanel.getUpdater();
	}
	
	public ProgressListener createProgress(String title) {
		final ProgressListener wrapped = getProgress();
		return (progress, message) -> { 
			if (progress == 0 && message == null) {
				// Showing is queued on the event dispatch thread, while the progress update itself
				// goes ahead directly.
				EventQueue.invokeLater(this::showIfHidden);
				wrapped.setProgress(progress, title);
			} else {
				wrapped.setProgress(progress, message);
			}
		};
	}
	
	void showIfHidden() {
		if (!isVisible()) {
			showAt(getOwner());
		}
	}
	
	public void showAt(Component c) {
		// Content is laid out before pack, so the size covers the content and the progress panel.
		layoutContent();
		pack();
		
		setLocationRelativeTo(c);
		setVisible(true);
	}
	
	public void closeAfter(int delay) {
		if (delay <= 0) {
			hideAndDispose();
			return;
		}
		
		// The timer stops itself when it first fires, so the window closes only once, about delay
		// milliseconds later; a delay of 0 or less closes it at once.
		Timer timer = new Timer(delay, null);
		timer.addActionListener(e -> {
			timer.stop();
			hideAndDispose();
		});
		timer.start();
	}
	
	private void hideAndDispose() {
		setVisible(false);
		dispose();
	}
}
