package nl.gallafen.train.swing.form;

import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.panel.NameEditorPanel;
import nl.gallafen.train.swing.table.model.AddressTypeTrainTable;
import nl.gallafen.train.swing.typeselector.WagonTypeSelector;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the wagon editor; a new wagon is made by the wagon factory of the layout, with no
 * description and not as a locomotive.
 */
public final class WagonEditor extends NameEditorPanel {

	private final WagonTypeSelector typeField = new WagonTypeSelector();

	public WagonEditor(final MainFrame mainWindow, final AddressTypeTrainTable table) {
		super(mainWindow, table);
		// The address and the type are the wagon's own values the wagon list shows.
		addAddressField();
		addField("wagon.type", typeField.getInputComponent());
		typeField.addChangeListener(e -> fireChanged());
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getWagonFactory().createWagon(name, "", false);
	}

	@Override
	protected void showFields(final ResourceItem item) {
		showAddress(item instanceof TrainVehicle ? ((TrainVehicle) item).getRoute() : null);
		if (item instanceof TrainVehicle && ((TrainVehicle) item).getWagonSettings() != null) {
			typeField.setSelectedValue(((TrainVehicle) item).getWagonSettings());
		} else {
			typeField.clear();
		}
	}

	@Override
	protected void applyFields(final ResourceItem item) {
		if (item instanceof TrainVehicle) {
			((TrainVehicle) item).setRoute(getAddress());
			((TrainVehicle) item).setSettings(typeField.getSelectedValue());
		}
	}

	@Override
	protected boolean fieldsChanged(final ResourceItem item) {
		if (!(item instanceof TrainVehicle)) {
			return false;
		}
		final TrainVehicle wagon = (TrainVehicle) item;
		return wagon.getWagonSettings() != typeField.getSelectedValue() || addressChanged(wagon.getRoute());
	}
}
