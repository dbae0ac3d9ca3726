package nl.gallafen.train.swing.panel;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.AddressNameTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the feedback editor; a new feedback is made by the feedback manager of the layout,
 * as an occupancy feedback with no label. The address is the input the table's address column
 * shows and the layout file keeps; an empty field leaves the feedback without one.
 */
public final class FeedbackFormPanel extends NameEditorPanel {

	private final JTextField addressField = new JTextField(6);

	private final JComboBox<FeedbackType> typeField = new JComboBox<>(FeedbackType.values());

	public FeedbackFormPanel(final MainFrame mainWindow, final AddressNameTable table) {
		super(mainWindow, table);
		addField("interface.address", addressField);
		addField("feedback.type", typeField);
		typeField.addItemListener(e -> fireChanged());
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getFeedbackManager().createFeedback(name, "", FeedbackType.OCCUPANCY);
	}

	@Override
	protected void showFields(final ResourceItem item) {
		final AddressList route = item instanceof RailItem ? ((RailItem) item).getRoute() : null;
		addressField.setText(route == null || route.getAddress() <= 0 ? "" : String.valueOf(route.getAddress()));
		typeField.setSelectedItem(item instanceof RailItem ? ((RailItem) item).getType() : FeedbackType.OCCUPANCY);
	}

	@Override
	protected void applyFields(final ResourceItem item) {
		if (item instanceof RailItem) {
			((RailItem) item).setRoute(getAddress());
			((RailItem) item).setType((FeedbackType) typeField.getSelectedItem());
		}
	}

	@Override
	protected boolean fieldsChanged(final ResourceItem item) {
		return item instanceof RailItem && (((RailItem) item).getRouteIndex() != getAddressNumber()
				|| ((RailItem) item).getType() != typeField.getSelectedItem());
	}

	@Override
	protected boolean fieldsValid() {
		return addressField.getText().trim().matches("\\d{0,5}");
	}

	/**
	 * The address in the field, 0 for none.
	 */
	private int getAddressNumber() {
		final String text = addressField.getText().trim();
		return text.isEmpty() || !fieldsValid() ? 0 : Integer.parseInt(text);
	}

	private AddressList getAddress() {
		return getAddressNumber() > 0 ? AddressList.of(getAddressNumber()) : AddressList.EMPTY;
	}
}
