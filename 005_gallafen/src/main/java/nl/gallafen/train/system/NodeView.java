package nl.gallafen.train.system;

import nl.gallafen.train.model.Addressable;
import nl.gallafen.train.model.Category;
import nl.gallafen.train.system.device.NodeTree;
import nl.gallafen.util.ImmutableList;

/**
 * A view on the nodes of a system for one category of items.
 */
public abstract class NodeView {

	protected final Category category;
	protected final NodeTree nodes;

	protected NodeView(final Category category, final NodeTree nodes) {
		this.category = category;
		this.nodes = nodes;
	}

	public final Category getCategory() {
		return category;
	}

	/**
	 * @return the nodes an item of the given type can be placed on
	 */
	public abstract ImmutableList getItems(Addressable adr);

	public abstract ItemMatcher getMatcher();

	/**
	 * @return whether the nodes are shown by category; a plain view shows them all
	 */
	public boolean isCategorized() {
		return false;
	}
}
