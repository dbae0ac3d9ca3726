/*
 * Selects the nodes offered for SC accessories. create builds a router from the controllable's
 * device nodes only when the control type is enabled, and select filters for SC_ACCESSORY while
 * the context is enabled.
 */
package nl.gallafen.train.accessory;

import java.util.function.Predicate;

import nl.gallafen.train.control.AbstractDescriber;
import nl.gallafen.train.control.Controllable;
import nl.gallafen.train.device.NodeList;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Node;
import nl.gallafen.util.ImmutableList;

public final class AccessoryRouter extends AbstractDescriber {

	public static final AccessoryRouter create(final ControlType type, final Controllable ifc) {

		final AccessoryRouter result;
		// A disabled type makes create return null instead of a router.
		if (type.isEnabled()) {
			result = new AccessoryRouter(type, ifc.getDevice().getNodes());
		} else {
			result = null;
		}

		return result;
	}

	protected AccessoryRouter(final ControlType type, final NodeList nodes) {
		super(type, nodes);
	}

	@Override
	public ImmutableList select(final Object type) {

		final ImmutableList result;
		// Keeps only nodes with a defined address; any other request type, or a disabled context,
		// yields null rather than an empty list.
		if (this.context.isEnabled() && type == AccessoryType.SC_ACCESSORY) {
			result = this.settings.filter((Predicate<Node>) node -> node.getAddress().isDefined());
		} else {
			result = null;
		}
		return result;
	}
}
