package nl.gallafen.train.bidib;

import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.Addressable;
import nl.gallafen.train.model.Category;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.system.ItemMatcher;
import nl.gallafen.train.system.NodeView;
import nl.gallafen.train.system.SystemContext;
import nl.gallafen.train.system.device.NodeTree;
import nl.gallafen.util.ImmutableList;

/**
 * View on BiDiB nodes categorized.
 */
public final class CategoryView extends NodeView {

	/**
	 * Factory to create a view in a categorized layout.
	 * @param category Category
	 * @param s SystemContext
	 * @return CategoryView
	 */
	public static final CategoryView of(final Category category, final SystemContext s) {
		return new CategoryView(category, s.getRegistry().getNodes());
	}

	/**
	 * Shared across all views; AddressMatcher keeps no state.
	 */
	private static final ItemMatcher MATCHER = new AddressMatcher();

	/**
	 * @param category Category
	 * @param bidibNodes NodeTree
	 */
	private CategoryView(final Category category, final NodeTree bidibNodes) {
		super(category, bidibNodes);
	}

	/**
	 * Return devices by type depending on the current view and given type. This implementation expects nodes
	 * representing types given in the <code>FeedbackDevice</code> and <code>AccessoryType</code> enums.
	 * @param adr Addressable
	 */
	@Override
	public ImmutableList getItems(final Addressable adr) {
		// Any category or addressable type not handled below falls through to an empty list rather
		// than null.
		switch(category) {
			case BOOSTERS:
				return nodes.select(n -> n.getNode().isBooster());
			case FEEDBACKS:
				if(adr == (Object) FeedbackDevice.BIDIB_OCCUPANCY) {
					return nodes.select(n -> n.getNode().hasOccupancy());
				}
				if(adr == (Object) FeedbackDevice.BIDIB_INPUT) {
					return nodes.select(n -> n.getNode().hasInputs());
				}
				if(adr == (Object) FeedbackDevice.BIDIB_POSITION) {
					return nodes.select(n -> n.getNode().hasPositions());
				}
				break;
			case ACCESSORIES:
				// Plain and aspect accessories are driven through a command station, not through
				// accessory nodes.
				if(adr == (Object) AccessoryType.DEFAULT || adr == (Object) AccessoryType.ASPECT) {
					return nodes.select(n -> n.getNode().isCommandStation());
				}
				if(adr == (Object) AccessoryType.BIDIB_ACCESSORY) {
					return nodes.select(n -> n.getNode().hasAccessories());
				}
				if(adr == (Object) AccessoryType.BIDIB_LC_OUTPUT || adr == (Object) AccessoryType.BIDIB_LC_MACRO) {
					return nodes.select(n -> n.getNode().hasLightControl());
				}
				break;
			case VEHICLES:
				// Vehicles are addressed through command stations regardless of the addressable
				// type.
				return nodes.select(n -> n.getNode().isCommandStation());
			default:
				break;
		};
		return ImmutableList.empty();
	}

	/* (non-Javadoc)
	 * @see nl.gallafen.train.system.NodeView#getMatcher()
	 */
	@Override
	public ItemMatcher getMatcher() {
		return MATCHER;
	}

	/* (non-Javadoc)
	 * @see nl.gallafen.train.system.NodeView#isCategorized()
	 */
	@Override
	public boolean isCategorized() {
		return true;
	}
}
