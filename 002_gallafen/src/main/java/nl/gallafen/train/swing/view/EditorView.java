package nl.gallafen.train.swing.view;

import javax.swing.JComponent;

import nl.gallafen.common.config.ConfigElement;

/**
 * A view that a window shows as one of its pages. The window asks the view whether it may close
 * before it closes it, and keeps the view's settings between sessions.
 */
public interface EditorView {

	JComponent getComponent();

	/**
	 * Releases what the view holds; the view is not shown again.
	 */
	void close();

	/**
	 * Whether the view may close now; a view with unsaved changes may ask the user first.
	 */
	default boolean canClose() {
		return true;
	}

	/**
	 * Restores the settings of the view; a view without settings keeps none.
	 */
	default void load(ConfigElement node) {
	}

	/**
	 * Saves the settings of the view; a view without settings saves none.
	 */
	default void save(ConfigElement node) {
	}
}
