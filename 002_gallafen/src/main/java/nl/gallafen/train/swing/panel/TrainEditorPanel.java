package nl.gallafen.train.swing.panel;

import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.TrainRegistryTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the train editor; a new train is made active by the train registry of the layout.
 */
public final class TrainEditorPanel extends NameEditorPanel {

	public TrainEditorPanel(final MainFrame mainWindow, final TrainRegistryTable table) {
		super(mainWindow, table);
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getTrainRegistry().createTrain(name, "", true);
	}
}
