package nl.gallafen.train.swing.panel;

import nl.gallafen.train.model.CarType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.ActiveItemTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the car editor; a new car is made by the car factory of the layout as an active car
 * of the default type.
 */
public final class CarEditorPanel extends NameEditorPanel {

	public CarEditorPanel(final MainFrame mainWindow, final ActiveItemTable table) {
		super(mainWindow, table);
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getCarFactory().createCar(name, "", CarType.DEFAULT, true);
	}
}
