/*
 * Hosts one tool panel in a dialog for a ToolWindow and reports its own closing back to that
 * owner. On close it saves the panel's state into a "contents" child of the owner's settings and
 * dismisses the entry. It then stores the dialog's own state, and has the owner drop its window
 * reference and uncheck the menu item.
 */
package nl.gallafen.train.swing;

import java.awt.Frame;
import java.awt.event.ComponentEvent;

import nl.gallafen.swing.dialog.ManagedDialog;
import nl.gallafen.swing.zoom.ZoomableComponent;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

class FrameWindow extends ManagedDialog {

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

	FrameWindow(ToolWindow owner, Frame frame, String title, Configurable contentSource, Dismissable entry) {
		super(frame, title);
		this.owner = owner;
		this.contentSource = contentSource;
		this.entry = entry;
		this.resizable = (contentSource instanceof ZoomableComponent) ? (ZoomableComponent) contentSource : null;
	}

	@Override
	public boolean canClose() {
		// With no entry to ask, the dialog may always close.
		return entry != null ? entry.canClose() : true;
	}

	@Override
	public void onClosed() {
		ConfigElement stateNode = owner.getSettings();
		if (contentSource != null) {
			contentSource.saveState(ToolWindow.withContents(stateNode, true));
		}
		if (entry != null) {
			entry.close();
		}
		// State is written before disposeWindow, which clears the owner's reference to this
		// dialog.
		super.saveState(stateNode);
		owner.disposeWindow();
		owner.updateMenuSelection(false);
		super.onClosed();
	}

	@Override
	public void saveState(ConfigElement settings) {
		if (contentSource != null) {
			contentSource.saveState(ToolWindow.withContents(settings, true));
		}
		super.saveState(settings);
	}

	@Override
	public void componentResized(ComponentEvent ce) {
		if (resizable != null) {
			// Only zoomable content is refit on resize, because resizable is null for any other
			// content.
			resizable.fitToWidth();
		}
	}

}
