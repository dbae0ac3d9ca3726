package nl.gallafen.train.model;

/**
 * The kind of accessory a control device switches.
 */
public enum ControlDeviceType {
	ASPECT(ElementType.ASPECT),
	TURNOUT(ElementType.TURNOUT),
	SIGNAL(ElementType.SIGNAL),
	DECOUPLER(ElementType.DECOUPLER),
	RELAY(ElementType.RELAY),
	LIGHT(ElementType.LIGHT),
	SOUND(ElementType.SOUND),
	CROSSING(ElementType.CROSSING),
	TURNTABLE(ElementType.TURNTABLE),
	TRANSFER_TABLE(ElementType.TRANSFER_TABLE),
	SHIFT_TABLE(ElementType.SHIFT_TABLE);

	private final ElementType elementType;

	private ControlDeviceType(ElementType elementType) {
		this.elementType = elementType;
	}

	public ElementType getElementType() {
		return elementType;
	}
}
