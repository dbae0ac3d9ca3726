package nl.gallafen.train.swing.panel;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.control.Controller;

import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.AddressNameTable;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the feedback editor; a new feedback is made by the feedback manager of the layout,
 * as an occupancy feedback with no label. The address is the input the table's address column
 * shows and the layout file keeps; an empty field leaves the feedback without one. The interface is
 * the command station that reports the feedback, one of the layout's interfaces or none.
 */
public final class FeedbackFormPanel extends NameEditorPanel {

	private final JTextField addressField = new JTextField(6);

	private final JComboBox<FeedbackType> typeField = new JComboBox<>(FeedbackType.values());

	private final ChoiceField interfaceField = new ChoiceField(null, Messages.get("interface.none"));

	public FeedbackFormPanel(final MainFrame mainWindow, final AddressNameTable table) {
		super(mainWindow, table);
		addField("interface.address", addressField);
		addField("feedback.type", typeField);
		typeField.addItemListener(e -> fireChanged());
		addField("interface", interfaceField.getInputComponent());
		interfaceField.addChangeListener(e -> fireChanged());
		// The layout's interfaces are read each time the list opens, so newly added ones are offered.
		interfaceField.getCombo().addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
				interfaceField.setItems(mainWindow.getContext().getControllers(), interfaceField.getSelected());
			}

			@Override
			public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(final PopupMenuEvent e) {
			}
		});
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
		interfaceField.setSelected(item instanceof TrainHolder ? ((TrainHolder) item).getTrain() : null);
	}

	@Override
	protected void applyFields(final ResourceItem item) {
		if (item instanceof RailItem) {
			((RailItem) item).setRoute(getAddress());
			((RailItem) item).setType((FeedbackType) typeField.getSelectedItem());
		}
		if (item instanceof TrainHolder) {
			((TrainHolder) item).setTrain((Controller) interfaceField.getSelected());
		}
	}

	@Override
	protected boolean fieldsChanged(final ResourceItem item) {
		return item instanceof RailItem && (((RailItem) item).getRouteIndex() != getAddressNumber()
				|| ((RailItem) item).getType() != typeField.getSelectedItem()
				|| item instanceof TrainHolder && ((TrainHolder) item).getTrain() != interfaceField.getSelected());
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
