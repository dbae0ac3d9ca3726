package nl.gallafen.swing.widget;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.swing.widgets.Viewable;

/**
 * Base of a widget that shows itself on a panel of its own.
 */
public abstract class AbstractWidget implements Viewable {

	private JPanel panel;

	/**
	 * Creates the panel of this widget; the panel is made once.
	 * @return panel of this widget
	 */
	protected JPanel createPanel() {
		if (panel == null)
			panel = new JPanel();
		return panel;
	}

	@Override
	public JComponent getComponent() {
		return createPanel();
	}
}
