package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.CarRouteFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.panel.CarRouteEditorPanel;
import nl.gallafen.train.swing.panel.CarRouteTablePanel;
import nl.gallafen.train.swing.table.model.ActiveItemTable;
import nl.gallafen.util.Messages;

/**
 * Editor for the car routes of the layout, listed by active flag, name and description.
 */
public final class CarRouteListEditor extends LayoutItemEditor {
	private static final long serialVersionUID = -1938524067712530418L;

	public CarRouteListEditor(final MainFrame w, final CarRouteFactory m) {
		super(w, m, Messages.get("car.route.editor"));

		buildLayout();
	}

	@Override
	protected void buildLayout() {
		// The table model is shared by the list and the form, so both show the same rows.
		final CarRouteTablePanel list = new CarRouteTablePanel(mainWindow, (CarRouteFactory) model, false);
		final ActiveItemTable table = (ActiveItemTable) list.getTableModel();
		itemList = list;

		itemSelector = new CarRouteEditorPanel(mainWindow, table);

		// The superclass layout needs itemList and itemSelector to be set first.
		super.buildLayout();
	}
}
