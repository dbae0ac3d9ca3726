/*
 * Device categories, each pairing a constant with the element type it belongs to and the class of
 * the values it takes, as returned by getElementType and getValueClass.
 */
package nl.gallafen.train.model;

public enum InteractionType implements DeviceCategory {

	KEY(ElementType.ASPECT, AccessoryColor.class), 
	
	TURNTABLE(ElementType.TURNTABLE, TurntablePosition.class),
	
	TRANSFER_TABLE(ElementType.TRANSFER_TABLE, TransferTable.class),
	
	SHIFT_TABLE(ElementType.SHIFT_TABLE, DirectionStep.class);
	
	
	private final ElementType elementType;
	
	private final Class valueClass;
	
	InteractionType(ElementType elementType, Class valueClass) {
		this.elementType = elementType;
		this.valueClass = valueClass;
	}
	
	@Override
	public ElementType getElementType() {
		return elementType;
	}
	
	@Override
	public Class getValueClass() {
		return valueClass;
	}
	
}
