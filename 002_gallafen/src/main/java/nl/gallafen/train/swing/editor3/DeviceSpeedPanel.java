package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.StationListener2;
import nl.gallafen.train.model.DeviceAddressInfo;
import nl.gallafen.train.model.DeviceInfo;
import nl.gallafen.train.model.DeviceLinkController;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.MeasurementType;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.SpeedDeviceType;
import nl.gallafen.train.model.SpeedMeasurement2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.Messages;

/**
 * Speed-measurement section that reads the speed from a measuring device at an address of an
 * interface.
 */
public final class DeviceSpeedPanel implements SpeedSectionHandler {
	private final TrainContext project;
	private final ChoiceField interfaceField;
	private final IntField addressField;

	public DeviceSpeedPanel(MainFrame controller) {
		project = controller.getContext();
		interfaceField = new ChoiceField("interface", null);
		addressField = IntField.create("interface.address", 1, 65535, 1, 1);
	}

	@Override
	public void activate() {
		// The interfaces are read again on each activation, so newly added ones appear.
		interfaceField.setItems(project.getControllers(), interfaceField.getSelected());
	}

	@Override
	public void deactivate() {
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		interfaceField.addChangeListener(listener);
		addressField.addListener((source, oldValue, newValue) -> listener.stateChanged(new ChangeEvent(this)));
	}

	@Override
	public void addToPanel(FormBuilder builder) {
		builder.addTitle(Messages.get("interface.device"));
		builder.add(interfaceField.getLabel());
		builder.addWide(interfaceField.getInputComponent());
		builder.nextRow();
		builder.add(addressField.getLabel());
		builder.add(addressField.getInputComponent());
		builder.nextRow();
	}

	public Controller getInterface() {
		return (Controller) interfaceField.getSelected();
	}

	public int getAddress() {
		return addressField.getValue();
	}

	@Override
	public boolean isValid() {
		return getInterface() != null && getAddress() > 0;
	}

	@Override
	public void setEnabledState(boolean enabled) {
		interfaceField.setEnabled(enabled);
		addressField.setEnabled(enabled);
	}

	/**
	 * The kind of the measuring device is not chosen here, so the device is of an unknown kind.
	 */
	@Override
	public SpeedMeasurement2 createMeasurement(SpeedDevice speedDevice, StationListener2 sm) {
		return new DeviceLinkController(speedDevice,
				new DeviceInfo(SpeedDeviceType.NONE, getAddress()),
				project.getBlockController(),
				sm);
	}

	@Override
	public MeasurementType getSectionType() {
		return MeasurementType.DEVICE;
	}

	@Override
	public void setMode(Measurement row) {
		// Measurements of another type are ignored, leaving the fields as they were.
		if (row instanceof DeviceAddressInfo) {
			DeviceAddressInfo state = (DeviceAddressInfo) row;
			interfaceField.setSelected(state.getInterface());
			addressField.setValue(state.getAddress());
		}
	}

	@Override
	public Measurement getMode() {
		return new DeviceAddressInfo(getAddress(), getInterface());
	}
}
