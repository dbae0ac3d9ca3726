package nl.gallafen.train.swing.panel;

import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.ActiveItemTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the car route editor; a new car route is made by the car route factory of the layout
 * as an active route without description.
 */
public final class CarRouteEditorPanel extends NameEditorPanel {

	public CarRouteEditorPanel(final MainFrame mainWindow, final ActiveItemTable table) {
		super(mainWindow, table);
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getCarRouteFactory().create(name, "", true);
	}
}
