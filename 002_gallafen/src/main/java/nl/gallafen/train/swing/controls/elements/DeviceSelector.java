package nl.gallafen.train.swing.controls.elements;

public final class DeviceSelector extends ElementSelectorBase {

	public static DeviceSelector create(String key) {
		return new DeviceSelector(key);
	}

	private DeviceSelector(String key) {
		super(key);
	}
}
