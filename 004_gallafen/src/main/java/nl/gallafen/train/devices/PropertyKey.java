/*
 * Holds the string keys used to look up device record values, and each instance describes one
 * property: key, display label, value class and maximum length. The three-argument constructor
 * prefixes "interface.device." to build the key and uses the bare string as the label. So
 * PropertyKey(NAME, ...) has key "interface.device.name" and label "name". DeviceRecord looks up
 * values with the bare constants, not with this prefixed form.
 */
package nl.gallafen.train.devices;

public final class PropertyKey {

	public static final String ACTIVE = "active";
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	public static final String TYPE = "type";
	public static final String ARTICLE = "article";
	public static final String ADDRESS = "address";
	public static final String MODULE = "module";
	public static final String SERIAL = "serial";
	public static final String VERSION = "version";
	public static final String DRIVER = "driver";
	public static final String BOOSTER = "booster";
	public static final String BUS = "bus";

	/*
	 * Object.
	 */

	private final String key;
	private final String label;
	private final Class valueType;
	private final int maxLength;

	public PropertyKey(String keyAndLabel, Class valueType, int maxLength) {
		this("interface.device." + keyAndLabel, keyAndLabel, valueType, maxLength);
	}

	public PropertyKey(String key, String label, Class valueType, int maxLength) {
		this.key = key;
		this.label = label;
		this.valueType = valueType;
		this.maxLength = maxLength;
	}

	public final String getKey() {
		return key;
	}

	public final String getLabel() {
		return label;
	}

	public final Class getValueType() {
		return valueType;
	}

	public final int getMaxLength() {
		return maxLength;
	}
}
