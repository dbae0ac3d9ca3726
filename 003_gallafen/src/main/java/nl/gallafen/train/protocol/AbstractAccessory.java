package nl.gallafen.train.protocol;

import nl.gallafen.train.channel.NodeSet;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ProductCategory;
import nl.gallafen.util.ImmutableList;

/**
 * Base class of the accessory filters of a protocol: it holds the control type it serves and the
 * nodes of the command station, and selects the nodes an accessory product can use.
 */
public abstract class AbstractAccessory
{
	/** the control type served */
	protected final ControlType message;

	/** the nodes of the command station */
	protected final NodeSet nodes;

	protected AbstractAccessory(ControlType message, NodeSet nodes)
	{
		this.message = message;
		this.nodes = nodes;
	}

	/**
	 * Returns the nodes that serve a product category.
	 * @param category the product category
	 * @return the nodes, or null when this filter does not serve the category
	 */
	public abstract ImmutableList getNodes(ProductCategory category);
}
