package nl.gallafen.train.swing.form;

import javax.swing.JTextField;

import nl.gallafen.train.model.AddressList;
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

	private final JTextField addressField = new JTextField(6);

	private final WagonTypeSelector typeField = new WagonTypeSelector();

	public WagonEditor(final MainFrame mainWindow, final AddressTypeTrainTable table) {
		super(mainWindow, table);
		// The address and the type are the wagon's own values the wagon list shows.
		addField("interface.address", addressField);
		addField("wagon.type", typeField.getInputComponent());
		typeField.addChangeListener(e -> fireChanged());
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getWagonFactory().createWagon(name, "", false);
	}

	@Override
	protected void showFields(final ResourceItem item) {
		final AddressList route = item instanceof TrainVehicle ? ((TrainVehicle) item).getRoute() : null;
		addressField.setText(route == null ? "" : String.valueOf(route.getAddress()));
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
		final AddressList address = getAddress();
		if (wagon.getWagonSettings() != typeField.getSelectedValue()) {
			return true;
		}
		return wagon.getRoute() == null ? address != null : !wagon.getRoute().equals(address);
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
