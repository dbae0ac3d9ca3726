package nl.gallafen.swing.dialog;

import java.awt.Frame;

import nl.gallafen.common.config.ConfigElement;

/**
 * Dialog that runs a callback after it has been shown, and keeps its bounds in a configuration
 * node.
 */
public class BaseDialog extends nl.gallafen.swing.window.BaseDialog {

	private static final long serialVersionUID = 1L;

	private Runnable callback;

	public BaseDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	/**
	 * Runs the callback, when one is set.
	 */
	protected void runCallback() {
		if (callback != null) {
			callback.run();
		}
	}

	/**
	 * Called after the dialog has been shown.
	 */
	protected void onShow() {
	}

	/**
	 * Restores the saved bounds; a null node leaves the dialog centered on its owner.
	 */
	public void load(ConfigElement node) {
		if (node != null) {
			loadState(node);
		} else {
			centerOnOwner();
		}
	}

	public void save(ConfigElement node) {
		saveState(node);
	}
}
