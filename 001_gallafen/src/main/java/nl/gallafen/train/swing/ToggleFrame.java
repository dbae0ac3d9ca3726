/*
 * Frame counterpart of FrameWindow, used when ToolWindow shows content in a frame that can go full
 * screen. Its closing runs through release. After the base release it saves the panel state under
 * the owner's "contents" child and dismisses the entry. It then stores the frame state in the
 * owner's settings.
 */
package nl.gallafen.train.swing;

import java.awt.Frame;
import java.awt.event.ComponentEvent;

import nl.gallafen.swing.dialog.ManagedFrame;
import nl.gallafen.swing.zoom.ZoomableComponent;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

class ToggleFrame extends ManagedFrame {

	/** Serial version UID */
	private static final long serialVersionUID = 1L;

	/** Assigned */
	private final ZoomableComponent resizable;

	/** Assigned */
	final Configurable contentSource;

	/** Assigned */
	final Dismissable entry;

	/** Assigned */
	final ToolWindow owner;

	ToggleFrame(ToolWindow owner, Frame frame, String title, Configurable contentSource, Dismissable entry) {
		super(frame, title);
		this.owner = owner;
		this.contentSource = contentSource;
		this.entry = entry;
		this.resizable = (contentSource instanceof ZoomableComponent) ? (ZoomableComponent) contentSource : null;
	}

	@Override
	public boolean canClose() {
		// A missing entry never blocks closing.
		return entry != null ? entry.canClose() : true;
	}

	@Override
	public void release() {
		super.release();
		// The base release runs before any state is written.
		ConfigElement stateNode = owner.getSettings();
		if (contentSource != null) {
			contentSource.saveState(ToolWindow.withContents(stateNode, true));
		}
		if (entry != null) {
			entry.close();
		}
		super.saveState(stateNode);
		// The owner's references are cleared and its menu item unchecked, keeping
		// ToolWindow.isOpen consistent after the frame closes itself.
		owner.disposeWindow();
		owner.updateMenuSelection(false);
	}

	@Override
	public void saveState(ConfigElement settings) {
		// Content state goes into the "contents" child, created if absent, next to the frame's own
		// settings.
		if (contentSource != null) {
			contentSource.saveState(ToolWindow.withContents(settings, true));
		}
		super.saveState(settings);
	}

	@Override
	public void componentResized(ComponentEvent ce) {
		if (resizable != null) {
			// Refits zoomable content to the new width, since only such content sets resizable.
			resizable.fitToWidth();
		}
	}

}
