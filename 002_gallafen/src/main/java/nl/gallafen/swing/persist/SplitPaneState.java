package nl.gallafen.swing.persist;

import javax.swing.JSplitPane;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.state.ViewState;

/**
 * Keeps the divider of a split pane in a configuration node.
 */
public final class SplitPaneState {

	private SplitPaneState() {
	}

	public static void load(JSplitPane splitPane, ConfigElement node) {
		ViewState.restoreDivider(splitPane, node);
	}

	public static void save(JSplitPane splitPane, ConfigElement node) {
		ViewState.saveDivider(splitPane, node);
	}
}
