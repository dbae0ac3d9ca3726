package nl.gallafen.swing;

import javax.swing.JComponent;

import nl.gallafen.common.config.ConfigElement;

/**
 * A horizontal split of a container into a left and a right component, where either side can be
 * hidden; the shown sides and the divider location are kept in a configuration node.
 */
public class SplitLayout {

	private final SplitControl control;

	/**
	 * Puts the two components side by side into the container.
	 */
	public static SplitLayout create(final JComponent container, final JComponent left, final JComponent right) {
		return new SplitLayout(SplitControl.wrapHorizontal(container, left, right));
	}

	private SplitLayout(final SplitControl control) {
		this.control = control;
	}

	/**
	 * Sets the names under which the shown state of the left and right side is kept; a null name
	 * keeps nothing for that side.
	 */
	public void setTitles(final String left, final String right) {
		control.bindLeftItem(left, null);
		control.bindRightItem(right, null);
	}

	public SplitMode getMode() {
		return control.getState();
	}

	public void setMode(final SplitMode mode) {
		control.setState(mode);
	}

	public JComponent getComponent() {
		return control.getComponent();
	}

	public void loadConfig(final ConfigElement config) {
		control.loadState(config);
	}

	public void saveConfig(final ConfigElement config) {
		control.saveState(config);
	}
}
