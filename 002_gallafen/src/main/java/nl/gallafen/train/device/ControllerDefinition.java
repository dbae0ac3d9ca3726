package nl.gallafen.train.device;

import java.util.EnumSet;
import java.util.Set;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.EditableElement;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

/**
 * The definition of an interface read from the controller and its type: the accessory protocol of
 * the type, and the control types the controller is set to handle. The features are the same over
 * every connection.
 */
final class ControllerDefinition implements InterfaceDefinition, InterfaceFeatures {
	private final Controller controller;

	ControllerDefinition(Controller controller) {
		this.controller = controller;
	}

	@Override
	public Accessory getDefaultProtocol() {
		return controller.getType().getDefaultAccessoryProtocol();
	}

	@Override
	public InterfaceFeatures getFeatures(ConnectionType connection) {
		return this;
	}

	/**
	 * @return the protocol of the interface type, and DEFAULT, which leaves the choice to it
	 */
	@Override
	public Set getProtocols() {
		return EnumSet.of(Accessory.DEFAULT, getDefaultProtocol());
	}

	/**
	 * @return whether the controller is set to log its messages
	 */
	@Override
	public boolean hasMessageLog() {
		return controller.isLogMessages();
	}

	@Override
	public boolean supports(ControlType type) {
		return controller.supports(type);
	}

	/**
	 * @return the known element types whose items are of the element's kind
	 */
	@Override
	public ImmutableList getTypes(EditableElement element) {
		ImmutableList types = ImmutableList.empty();
		for (ElementType type : ElementType.values()) {
			if (type.isKnown() && type.getItemClass().isInstance(element)) {
				types = types.append(type);
			}
		}
		return types;
	}

	/**
	 * @return NORMAL: the controller addresses its decoders one by one
	 */
	@Override
	public Grouping getDefaultGrouping() {
		return Grouping.NORMAL;
	}

	/**
	 * @return null: a controller holds no list of decoder addresses, so the address is typed in
	 */
	@Override
	public DecoderSpec getDecoderSpec(ControlType type) {
		return null;
	}
}
