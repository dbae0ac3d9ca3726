package nl.gallafen.train.swing.editor3;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nl.gallafen.train.item.LayoutListener;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceItem;

/**
 * The switchboard part of an editor page's toolbar: it names the items chosen on the switchboard,
 * in the order they were chosen, and shows them again when the switchboard changes while it is
 * bound.
 */
public final class Toolbar {

	private final Switchboard switchboard;
	private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
	private final JLabel label = new JLabel();
	private final LayoutListener listener = board -> showItems();
	private ImmutableList items = ImmutableList.empty();
	private boolean bound;

	/**
	 * @param switchboard the switchboard the items are chosen on
	 * @param frame the main window of the page
	 */
	public Toolbar(Switchboard switchboard, MainFrame frame) {
		this.switchboard = switchboard;
		panel.setOpaque(false);
		panel.add(label);
	}

	public JComponent getPanel() {
		return panel;
	}

	/**
	 * Shows the chosen items and follows the switchboard until {@link #clear()}.
	 */
	public void bind(ImmutableList chosen) {
		this.items = chosen != null ? chosen : ImmutableList.empty();
		if (!bound && switchboard != null) {
			switchboard.addListener(listener);
			bound = true;
		}
		showItems();
	}

	/**
	 * Forgets the chosen items and stops following the switchboard.
	 */
	public void clear() {
		if (bound) {
			switchboard.removeListener(listener);
			bound = false;
		}
		items = ImmutableList.empty();
		showItems();
	}

	/**
	 * Lets go of the switchboard when the page is disposed.
	 */
	public void release() {
		clear();
		panel.removeAll();
	}

	private void showItems() {
		final StringBuilder text = new StringBuilder();
		for (Object item : items) {
			if (text.length() > 0) {
				text.append(", ");
			}
			text.append(item instanceof ResourceItem ? ((ResourceItem) item).getName() : String.valueOf(item));
		}
		label.setText(text.toString());
	}
}
