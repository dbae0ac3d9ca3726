package nl.gallafen.train.swing.popup;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

import nl.gallafen.swing.menu.PopupMenuBase;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.swing.icon.ItemIcon;

/**
 * The context menu to set block mode.
 */
public final class BlockModeMenu extends PopupMenuBase {

	/**
	 * Shows a popup menu for the specified argument.
	 * @param menu the context menu
	 * @param block the block controller
	 */
	public static void show(final JPopupMenu menu, final SwitchingRoute block) {
		new BlockModeMenu(menu, block).addModeItems();
	}

	/** The block controller. */
	private final SwitchingRoute block;
	
	/** The block mode. */
	private final TrackRouteState blockState;
	
	/**
	 * Creates an instance of {@link BlockModeMenu}.
	 * @param menu the context menu
	 * @param block the block controller
	 */
	private BlockModeMenu(final JPopupMenu menu, final SwitchingRoute block) {
		super(menu);
		this.block = block;
		// The mode is read once; the checked item reflects the state when the menu opened.
		blockState = block.getPrimary();
	}

	/**
	 * Changes the block mode.
	 * @param mode the block mode.
	 */
	private void setMode(final TrackRouteState mode) {
		block.setPrimary(mode);
	}
	
	/**
	 * Adds items to switch the block mode.
	 */
	private void addModeItems() {
		// Add item for each mode
		appendSeparator();
		// Only OFF and SET are offered, in that order.
		addModeItem(TrackRouteState.OFF);
		addModeItem(TrackRouteState.SET);
	}
	
	/**
	 * The block driven into the indicated mode.
	 * @param mode the mode to add an item for
	 */
	private void addModeItem(final TrackRouteState mode) {
		final Icon image = new ItemIcon(mode);
		addIconChoice(mode.getKey(), image, blockState.equals(mode), e -> setMode(mode));
	}

}
