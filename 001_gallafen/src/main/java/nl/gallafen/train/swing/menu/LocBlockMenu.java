package nl.gallafen.train.swing.menu;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import nl.gallafen.swing.menu.PopupMenuBase;
import nl.gallafen.train.model.LocBlock;
import nl.gallafen.train.model.Reservations;

/**
 * The context menu of a locomotive block: it lists the trains that hold a reservation in the
 * block.
 */
public final class LocBlockMenu extends PopupMenuBase {

	/**
	 * Adds the items of the block to the menu.
	 * @param menu the context menu
	 */
	public static void show(final JPopupMenu menu, final LocBlock block) {
		new LocBlockMenu(menu).addTrainItems(block);
	}

	private LocBlockMenu(final JPopupMenu menu) {
		super(menu);
	}

	/**
	 * Adds one item a reserved train; a block without reservations adds none.
	 */
	private void addTrainItems(final LocBlock block) {
		final Reservations reservations = block.getBlock().getReservations();
		final int count = reservations.getCount();
		if (count > 0) {
			appendSeparator();
			for (int ix = 0; ix < count; ++ix) {
				final JMenuItem item = new JMenuItem(reservations.get(ix).getItem().getName());
				item.setEnabled(false);
				appendItem(item);
			}
		}
	}
}
