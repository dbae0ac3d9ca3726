package nl.gallafen.train.swing.popup;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

import nl.gallafen.swing.menu.PopupMenuBase;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.BlockMode;
import nl.gallafen.train.swing.icons.BlockModeIcon;

/**
 * The context menu to set block mode.
 */
public final class BlockModeMenu extends PopupMenuBase {

	/**
	 * Shows a popup menu for the specified argument.
	 * @param menu the context menu
	 * @param block the block controller
	 */
	public static void show(final JPopupMenu menu, final BlockController block) {
		new BlockModeMenu(menu, block).addModeItems();
	}

	/** The block controller. */
	private final BlockController block;
	
	/** The block mode. */
	private final BlockMode blockState;
	
	/**
	 * Creates an instance of {@link BlockModeMenu}.
	 * @param menu the context menu
	 * @param block the block controller
	 */
	private BlockModeMenu(final JPopupMenu menu, final BlockController block) {
		super(menu);
		this.block = block;
		// The mode is read once; the checked item reflects the state when the menu opened.
		blockState = block.getMode();
	}

	/**
	 * Changes the block mode.
	 * @param mode the block mode.
	 */
	private void setMode(final BlockMode mode) {
		block.setMode(mode);
	}
	
	/**
	 * Adds items to switch the block mode.
	 */
	private void addModeItems() {
		// Add item for each mode
		appendSeparator();
		// Only OFF and SET are offered, in that order.
		addModeItem(BlockMode.OFF);
		addModeItem(BlockMode.SET);
	}
	
	/**
	 * The block driven into the indicated mode.
	 * @param mode the mode to add an item for
	 */
	private void addModeItem(final BlockMode mode) {
		final Icon image = new BlockModeIcon(mode);
		addIconChoice(mode.getText(), image, blockState.equals(mode), e -> setMode(mode));
	}

}
