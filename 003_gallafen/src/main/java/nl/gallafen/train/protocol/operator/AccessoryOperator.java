/*
 * Accessory adapter that is only built when its ControlType is enabled, and that exposes only
 * those nodes from the model's node set whose accessory is an operator.
 */
package nl.gallafen.train.protocol.operator;

import java.util.function.Predicate;

import nl.gallafen.train.model.AccessoryNode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ProductCategory;
import nl.gallafen.train.model.ProductModel;
import nl.gallafen.train.protocol.AbstractAccessory;
import nl.gallafen.train.accessory.ModelContext;
import nl.gallafen.train.channel.NodeSet;
import nl.gallafen.util.ImmutableList;

public final class AccessoryOperator extends AbstractAccessory
{
	// ---------- factory method ----------

	public static final AccessoryOperator create(ControlType raw, ModelContext ctx)
	{
		// Returns null for a disabled ControlType, so callers must handle a missing instance.
		return raw.isEnabled() ?
			new AccessoryOperator(raw, ctx.getModel().getNodeSet()) : null;
	}

	protected AccessoryOperator(ControlType raw, NodeSet nodeSet)
	{
		super(raw, nodeSet);
	}

	// ---------- AbstractAccessory ----------

	@Override
	public ImmutableList getNodes(ProductCategory category)
	{
		// Uses the inherited message and nodes; any category other than SC_ACCESSORY, or a
		// disabled message, gives null rather than an empty list.
		return (message.isEnabled() && (category == ProductModel.SC_ACCESSORY)) ?
			nodes.filter((Predicate<AccessoryNode>) node -> node.getAccessory().isOperator()) : null;
	}
}
