/*
 * Builds the menu entry for a block that opens item editors. A block with no reservations yields
 * one item for the block itself. Otherwise a submenu lists the block and, for each reserved train,
 * the train, its locomotives and its wagons. A single locomotive or wagon becomes a direct item,
 * while several go into a submenu of their own. Every item opens the editor of its object through
 * the base launcher's openEditor.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import nl.gallafen.util.Messages;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PlacedItem;
import nl.gallafen.train.model.Reservations;
import nl.gallafen.train.control4.LocomotiveItem;
import nl.gallafen.train.control4.WagonPlacement;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.icons.EntryIconRenderer;
import nl.gallafen.train.swing.items.EditorLauncher;

public final class ItemMenuBuilder extends EditorLauncher {

	public ItemMenuBuilder(MainFrame frame, JComponent parent) {
		super(frame);
		this.parent = parent;
	}

	@Override
	public JComponent getParentComponent() {
		return parent;
	}

	public JMenuItem buildMenu(Block2 block) {
		Reservations list = block.getReservations();
		int nReserved = list.getCount();
		// With no reservations the block's item uses the item properties prefix; inside the
		// submenu it uses the block prefix.
		if (nReserved == 0) {
			return createVehicleItem(itemPrefix, block);
		} else {
			JMenu result = new JMenu(itemsMenuText);
			result.add(createVehicleItem(blockPrefix, block));

			// Each reserved train gets a separator, then its own item, then its vehicles.
			for (int ix = 0; ix < nReserved; ++ix) {
				Decoder train = list.get(ix).getItem();
				result.addSeparator();
				result.add(createNamedItem(trainPrefix, (Item2) train));
				Consist consist = train.getConsist();
				int nLocomotives = consist.locomotiveCount();
				int nWagons = consist.wagonCount();
				// A train with no locomotives or no wagons adds nothing for them.
				if (nLocomotives == 1) {
					result.add(createNamedItem(locomotivePrefix, (Item2) consist.getLeadLocomotive()));
				} else if (nLocomotives > 1) {
					JMenu locoMenu = new JMenu(locomotiveText);
					consist.getLocomotives().forEach(
							placed -> locoMenu
									.add(createEntryItem((PlacedItem) ((LocomotiveItem) placed)
											.getLocomotive())));
					result.add(locoMenu);
				}

				if (nWagons == 1) {
					// With one wagon, the first placement is the only one.
					WagonPlacement first = (WagonPlacement) consist.getWagons().getFirst();
					Accessories wagon = (Accessories) first.getWagon();
					result.add(createNamedItem(wagonPrefix, wagon));
				} else if (nWagons > 1) {
					JMenu wagonMenu = new JMenu(wagonText);
					consist.getWagons().forEach(
							item -> wagonMenu.add(createEntryItem((PlacedItem) ((WagonPlacement) item)
									.getWagon())));
					result.add(wagonMenu);

				}
			}
			return result;
		}
	}

	private JMenuItem createVehicleItem(String prefix, Block2 block) {
		JMenuItem result = createNamedItem(prefix, (Item2) block);
		result.setIcon(new EntryIconRenderer(block.getType2()));
		return result;
	}

	public JMenuItem createItem(Item2 item) {
		return createNamedItem(itemPrefix, item);
	}

	/**
	 * Opens the editor of the item, as its menu item does.
	 */
	public void activate(Item2 item) {
		openEditor(item);
	}

	private JMenuItem createNamedItem(String prefix, Item2 item) {
		// The prefix already ends in a space and an opening quote, so the prefix "X '" and the
		// name "Loco1" give the label "X 'Loco1'".
		String text = prefix + item.getName() + '\'';
		JMenuItem menuItem = new JMenuItem(text);
		// Selecting the item opens an editor for it through openEditor.
		menuItem.addActionListener(evt -> {
			openEditor(item);
		});
		return menuItem;
	}

	private JMenuItem createEntryItem(PlacedItem item) {
		// Vehicles in a submenu show only their name, with no prefix or quotes.
		JMenuItem menuItem = new JMenuItem(item.getName());
		menuItem.addActionListener(evt -> {
			openEditor((Item2) item);
		});
		return menuItem;
	}

	private final JComponent parent;

	private static final String itemsMenuText = Messages
			.getString("item.properties");
	private static final String locomotiveText = Messages
			.getString("locomotive");
	private static final String wagonText = Messages.getString("wagon");
	private static final String quoteText = " '";
	/**
	 * Each prefix is a localized label followed by a space and an opening quote.
	 */
	private static final String itemPrefix = itemsMenuText + quoteText;
	private static final String blockPrefix = Messages.getString("block")
			+ quoteText;
	private static final String trainPrefix = Messages.getString("train")
			+ quoteText;
	private static final String locomotivePrefix = locomotiveText + quoteText;
	private static final String wagonPrefix = wagonText + quoteText;

}
