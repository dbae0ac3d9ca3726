package nl.gallafen.train.swing.panel;

import java.awt.Dimension;

import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.control.CarTypeSelector;
import nl.gallafen.train.swing.editor3.FunctionPanel;
import nl.gallafen.train.swing.table.model.ActiveItemTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the car editor; a new car is made by the car factory of the layout as an active car
 * of the default type. The address is the car's interface address, as the wagon form's; the type is
 * chosen from the car types.
 */
public final class CarEditorPanel extends NameEditorPanel {

	private final CarTypeSelector typeField = CarTypeSelector.create();

	private final FunctionPanel functions = new FunctionPanel(KnownFunctions.forType(VehicleType2.CAR));

	public CarEditorPanel(final MainFrame mainWindow, final ActiveItemTable table) {
		super(mainWindow, table);
		addAddressField();
		addField("car.type", typeField.getInputComponent());
		typeField.addChangeListener(e -> fireChanged());
		// The car's own function table, one row for each function number of its decoder.
		functions.addChangeListener(e -> fireChanged());
		functions.getComponent().setMinimumSize(new Dimension(0, 150));
		addField("functions", functions.getComponent());
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getCarFactory().createCar(name, "", CarType.DEFAULT, true);
	}

	@Override
	protected void showFields(final ResourceItem item) {
		showAddress(item instanceof ControlledVehicle ? ((ControlledVehicle) item).getRoute() : null);
		typeField.setSelected(item instanceof ControlledVehicle ? ((ControlledVehicle) item).getDriver() : CarType.DEFAULT);
		functions.setFunctionCount(item instanceof ControlledVehicle ? ((ControlledVehicle) item).getScheme().getFunctionCount() : 0);
		functions.setFunctions(item instanceof ControlledVehicle ? ((ControlledVehicle) item).getFunctions() : SparseList.EMPTY);
	}

	@Override
	protected void applyFields(final ResourceItem item) {
		if (item instanceof ControlledVehicle) {
			((ControlledVehicle) item).setRoute(getAddress());
			((ControlledVehicle) item).setDriver((CarType) typeField.getSelected());
			((ControlledVehicle) item).setFunctions(functions.getFunctions());
		}
	}

	@Override
	protected boolean fieldsChanged(final ResourceItem item) {
		if (item instanceof ControlledVehicle && (((ControlledVehicle) item).getDriver() != typeField.getSelected()
				|| !((ControlledVehicle) item).getFunctions().equals(functions.getFunctions()))) {
			return true;
		}
		return addressChanged(item instanceof ControlledVehicle ? ((ControlledVehicle) item).getRoute() : null);
	}
}
