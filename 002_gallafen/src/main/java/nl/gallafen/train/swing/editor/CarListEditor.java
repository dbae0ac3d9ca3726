package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.panel.CarEditorPanel;
import nl.gallafen.train.swing.panel.CarTablePanel;
import nl.gallafen.train.swing.table.model.ActiveItemTable;
import nl.gallafen.util.Messages;

/**
 * Editor for the cars of the layout, listed by active flag, name and description.
 */
public final class CarListEditor extends LayoutItemEditor {
	private static final long serialVersionUID = 7315820649103257714L;

	public CarListEditor(final MainFrame w, final VehicleFactory m) {
		super(w, m, Messages.get("car.editor"));

		buildLayout();
	}

	@Override
	protected void buildLayout() {
		// The table model is shared by the list and the form, so both show the same rows.
		final CarTablePanel list = new CarTablePanel(mainWindow, (VehicleFactory) model, false);
		final ActiveItemTable table = (ActiveItemTable) list.getTableModel();
		itemList = list;

		itemSelector = new CarEditorPanel(mainWindow, table);

		// The superclass layout needs itemList and itemSelector to be set first.
		super.buildLayout();
	}
}
