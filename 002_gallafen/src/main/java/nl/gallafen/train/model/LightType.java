package nl.gallafen.train.model;

/**
 * Kind of lamp a light accessory drives: switched on and off, dimmed to a level, or coloured.
 * Every kind carries light colours as values.
 */
public enum LightType implements DeviceCategory {

	NONE,

	ON_OFF,

	LEVEL,

	RGB;

	@Override
	public ElementType getElementType() {
		return ElementType.LIGHT;
	}

	@Override
	public Class getValueClass() {
		return LightColor.class;
	}

}
