package nl.gallafen.train.swing.panel;

import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.control.CarTypeSelector;
import nl.gallafen.train.swing.table.model.ActiveItemTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the car editor; a new car is made by the car factory of the layout as an active car
 * of the default type. The address is the car's interface address, as the wagon form's; the type is
 * chosen from the car types.
 */
public final class CarEditorPanel extends NameEditorPanel {

	private final CarTypeSelector typeField = CarTypeSelector.create();

	public CarEditorPanel(final MainFrame mainWindow, final ActiveItemTable table) {
		super(mainWindow, table);
		addAddressField();
		addField("car.type", typeField.getInputComponent());
		typeField.addChangeListener(e -> fireChanged());
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getCarFactory().createCar(name, "", CarType.DEFAULT, true);
	}

	@Override
	protected void showFields(final ResourceItem item) {
		showAddress(item instanceof ControlledVehicle ? ((ControlledVehicle) item).getRoute() : null);
		typeField.setSelected(item instanceof ControlledVehicle ? ((ControlledVehicle) item).getDriver() : CarType.DEFAULT);
	}

	@Override
	protected void applyFields(final ResourceItem item) {
		if (item instanceof ControlledVehicle) {
			((ControlledVehicle) item).setRoute(getAddress());
			((ControlledVehicle) item).setDriver((CarType) typeField.getSelected());
		}
	}

	@Override
	protected boolean fieldsChanged(final ResourceItem item) {
		if (item instanceof ControlledVehicle && ((ControlledVehicle) item).getDriver() != typeField.getSelected()) {
			return true;
		}
		return addressChanged(item instanceof ControlledVehicle ? ((ControlledVehicle) item).getRoute() : null);
	}
}
