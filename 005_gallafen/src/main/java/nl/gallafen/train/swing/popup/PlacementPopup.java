package nl.gallafen.train.swing.popup;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Label;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.PlacementAction;

/**
 * The popup that asks where a dropped train is placed; each item places it on a block.
 */
public abstract class PlacementPopup extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	/** The train that was dropped. */
	private final Label train;

	/**
	 * Creates an instance of {@link PlacementPopup}.
	 * @param train the train that was dropped
	 */
	protected PlacementPopup(final Label train) {
		this.train = train;
	}

	/**
	 * @return the train that was dropped
	 */
	public final Label getTrain() {
		return train;
	}

	/**
	 * Shows the popup at the given point of the component.
	 */
	public final void showAt(final Component invoker, final int x, final int y) {
		show(invoker, x, y);
	}

	/**
	 * Adds an item that places the train on the block, facing the given side.
	 * @param text the text of the item
	 * @param mode the side of the block
	 */
	protected final void addPlacementItem(final String text, final Block2 block, final Direction mode) {
		final JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> train.place(PlacementAction.SET_TO, block, mode));
		add(item);
	}

	/**
	 * The text of an item: the block name, with an arrow when it faces one side.
	 */
	protected static String placementText(final Block2 block, final Direction mode) {
		// The next side adds a right arrow and the previous side a left arrow, for example Yard 1 →.
		if (mode == null || !mode.isAdjacent()) {
			return block.getDisplayName();
		}
		return block.getDisplayName() + (mode == Direction.NEXT ? " \u2192" : " \u2190");
	}
}
