package nl.gallafen.train.swing.panel;

import javax.swing.JTextField;

import nl.gallafen.train.model.AddressList;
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

	private final JTextField addressField = new JTextField(6);

	private final CarTypeSelector typeField = CarTypeSelector.create();

	public CarEditorPanel(final MainFrame mainWindow, final ActiveItemTable table) {
		super(mainWindow, table);
		addField("interface.address", addressField);
		addField("car.type", typeField.getInputComponent());
		typeField.addChangeListener(e -> fireChanged());
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getCarFactory().createCar(name, "", CarType.DEFAULT, true);
	}

	@Override
	protected void showFields(final ResourceItem item) {
		final AddressList route = item instanceof ControlledVehicle ? ((ControlledVehicle) item).getRoute() : null;
		addressField.setText(route == null ? "" : String.valueOf(route.getAddress()));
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
		final AddressList route = item instanceof ControlledVehicle ? ((ControlledVehicle) item).getRoute() : null;
		final AddressList address = getAddress();
		return route == null ? address != null : !route.equals(address);
	}

	@Override
	protected boolean fieldsValid() {
		final String text = addressField.getText().trim();
		return text.isEmpty() || text.matches("\\d{1,5}");
	}

	private AddressList getAddress() {
		final String text = addressField.getText().trim();
		return text.isEmpty() || !fieldsValid() ? AddressList.EMPTY : AddressList.of(Integer.parseInt(text));
	}
}
