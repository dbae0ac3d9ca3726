package nl.gallafen.train.accessory;

import java.util.function.Predicate;

import nl.gallafen.train.control.AbstractDescriber;
import nl.gallafen.train.control.NodeSource;
import nl.gallafen.train.device.NodeList;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Node;
import nl.gallafen.train.model.PartType;
import nl.gallafen.util.ImmutableList;

public final class AccessoryRouter extends AbstractDescriber {

	/**
	 * Returns null for inactive device types.
	 */
	public static final AccessoryRouter create(final ControlType type, final NodeSource ifc) {

		final AccessoryRouter result;
		if (type.isActive()) {
			result = new AccessoryRouter(type, ifc.getRegistry().getNodes());
		} else {
			result = null;
		}

		return result;
	}

	protected AccessoryRouter(final ControlType type, final NodeList nodes) {
		super(type, nodes);
	}

	@Override
	public ImmutableList resolveAspectFilter(final PartType type) {

		final ImmutableList result;
		if (this.context.isActive() && type == AccessoryType.SC_ACCESSORY) {
			// Only nodes that have an assigned address are offered.
			result = this.settings.filter((Predicate<Node>) node -> node.getAddress().isAssigned());
		} else {
			result = null;
		}
		return result;
	}
}
