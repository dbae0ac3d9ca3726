package nl.gallafen.train.swing.panel;

import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.TrainRegistryTable;
import nl.gallafen.train.swing.typeselector.TrainTypeSelector;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the train editor; a new train is made active by the train registry of the layout.
 */
public final class TrainEditorPanel extends NameEditorPanel {

	private final TrainTypeSelector typeField = TrainTypeSelector.create("train.type");

	public TrainEditorPanel(final MainFrame mainWindow, final TrainRegistryTable table) {
		super(mainWindow, table);
		// The train's type, one of the layout's train types, as the train type condition offers them.
		typeField.setModel(mainWindow.getTrainTypes());
		addField("train.type", typeField.getInputComponent());
		typeField.addChangeListener(e -> fireChanged());
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getTrainRegistry().createTrain(name, "", true);
	}

	@Override
	protected void showFields(final ResourceItem item) {
		typeField.setSelected(item instanceof Train2 ? ((Train2) item).getType() : null);
	}

	@Override
	protected void applyFields(final ResourceItem item) {
		if (item instanceof Train2) {
			((Train2) item).setType((TrainType2) typeField.getSelected());
		}
	}

	@Override
	protected boolean fieldsChanged(final ResourceItem item) {
		return item instanceof Train2 && ((Train2) item).getType() != typeField.getSelected();
	}
}
