package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;

import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.ImmutableList;

/**
 * The switchboard toolbar of an editor panel, spanning its own row: the {@link Toolbar} under the
 * names the panels use.
 */
public final class SwitchboardToolbar {

	private final Toolbar toolbar;

	public SwitchboardToolbar(Switchboard switchboard, MainFrame frame) {
		this.toolbar = new Toolbar(switchboard, frame);
	}

	public JComponent getComponent() {
		return toolbar.getPanel();
	}

	/**
	 * Shows the items chosen on the switchboard and follows it until {@link #deactivate()}.
	 */
	public void setItems(ImmutableList items) {
		toolbar.bind(items);
	}

	public void deactivate() {
		toolbar.clear();
	}

	public void dispose() {
		toolbar.release();
	}
}
