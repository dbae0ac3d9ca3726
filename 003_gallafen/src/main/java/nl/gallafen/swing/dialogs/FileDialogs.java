/*
 * Picks a FileDialogHandler: the AWT dialog when the OS type from Platform prefers a native file
 * dialog, otherwise the Swing chooser. An AWT dialog needs a Frame or Dialog owner, so the
 * Container variant first walks up to the enclosing window.
 */
package nl.gallafen.swing.dialogs;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JFrame;

import nl.gallafen.util.Platform;

public final class FileDialogs {
	public static FileDialogHandler create(final JFrame frame) {
		final FileDialogHandler d;
		final Platform p = Platform.getInstance();
		if (p.getOsType().prefersNativeFileDialog()) {
			d = new AwtFileDialog(frame);
		} else {
			d = new SwingFileDialog();
		}
		return d;
	}

	public static FileDialogHandler create(final Container parent) {
		final FileDialogHandler d;
		final Platform p = Platform.getInstance();
		if (p.getOsType().prefersNativeFileDialog()) {
			final Window w = findWindow(parent);
			if (w instanceof Frame) {
				final Frame f = (Frame) w;
				d = new AwtFileDialog(f);
			} else if (w instanceof Dialog) {
				final Dialog dialog = (Dialog) w;
				d = new AwtFileDialog(dialog);
			} else {
				d = new SwingFileDialog();
			}
		} else {
			d = new SwingFileDialog();
		}
		return d;
	}

	/**
	 * Checks the container itself first, then each parent in turn, and returns null when none is a
	 * Window.
	 */
	public static Window findWindow(final Container c) {
		Container p = c;
		while (p != null) {
			if (p instanceof Window) {
				return (Window) p;
			}
			p = p.getParent();
		}
		return null;
	}
}
