package nl.gallafen.train.model;

import java.util.Collections;
import java.util.List;

/**
 * The mode of a switchable element, such as the kind of turnout it is: the element type it belongs
 * to, under a name to show, and the options the element can be set to in this mode.
 */
public final class Mode implements DeviceCategory {

	public static final Mode NONE = new Mode("", ElementType.TURNOUT, Collections.<ModeOption>emptyList());

	private final String name;

	private final ElementType elementType;

	private final List<ModeOption> options;

	public Mode(String name, ElementType elementType, List<ModeOption> options) {
		this.name = name;
		this.elementType = elementType;
		this.options = options;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the options in their order; a node's position among its siblings selects one
	 */
	public List<ModeOption> getOptions() {
		return options;
	}

	@Override
	public ElementType getElementType() {
		return elementType;
	}

	@Override
	public Class getValueClass() {
		return AccessoryState.class;
	}

	@Override
	public String toString() {
		return name;
	}
}
