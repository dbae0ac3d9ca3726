package nl.gallafen.train.swing.panel;

import javax.swing.JComboBox;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.control.Controller;

import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.AddressNameTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the feedback editor; a new feedback is made by the feedback manager of the layout,
 * as an occupancy feedback with no label. The address is the input the table's address column
 * shows and the layout file keeps; an empty field leaves the feedback without one. The interface is
 * the command station that reports the feedback, one of the layout's interfaces or none.
 */
public final class FeedbackFormPanel extends NameEditorPanel {

	private final JComboBox<FeedbackType> typeField = new JComboBox<>(FeedbackType.values());

	private final ChoiceField interfaceField;

	public FeedbackFormPanel(final MainFrame mainWindow, final AddressNameTable table) {
		super(mainWindow, table);
		addAddressField();
		addField("feedback.type", typeField);
		typeField.addItemListener(e -> fireChanged());
		interfaceField = addInterfaceField();
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getFeedbackManager().createFeedback(name, "", FeedbackType.OCCUPANCY);
	}

	@Override
	protected void showFields(final ResourceItem item) {
		showAddress(item instanceof RailItem ? ((RailItem) item).getRoute() : null);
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
		final AddressList address = getAddress();
		return item instanceof RailItem && (((RailItem) item).getRouteIndex() != (address == null ? 0 : address.getAddress())
				|| ((RailItem) item).getType() != typeField.getSelectedItem()
				|| item instanceof TrainHolder && ((TrainHolder) item).getTrain() != interfaceField.getSelected());
	}
}
