/*
 * Shows a TrainFactory collection in an ActiveNameDescriptionTable and edits its rows with
 * RouteEditor. The superclass hooks createEditor(ResourceItem) and
 * createListener(AbstractTableModel2) cast their argument and forward it to the typed overloads,
 * which build a RouteEditor or a RouteAdapter.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.events.SwitchTableListener;
import nl.gallafen.train.events.TableEventListener;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.adapter.RouteAdapter;
import nl.gallafen.train.swing.render.SignalRenderer2;
import nl.gallafen.train.swing.render.TurnOutRenderer;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.swing.table.model.ActiveNameDescriptionTable;

public final class ElementDialog extends ItemTablePanel {
	public ElementDialog(MainFrame controller, TrainFactory elements, boolean readOnly) {
		super(controller, elements, new ActiveNameDescriptionTable(), readOnly);

		// initComponents runs after super(...), so the table and toolbar setup below comes on top
		// of what the superclass was given.
		initComponents();
	}

	protected SwitchTableListener createModel(ActiveNameDescriptionTable model) {
		return new RouteAdapter(model);
	}

	@Override
	protected void initComponents() {
		super.initComponents();

		table.setRenderer(new TurnOutRenderer(false));
		table.setSortColumn(0);
		table.setSortColumn(1);
		table.addColumn(2, "XXX 0000-00", false);

		table.setRowHeight(20);

		toolbar.setRenderer(new SignalRenderer2());
	}

	protected TableRow createEditor(Train element) {
		return new RouteEditor(this, element);
	}

	@Override
	protected TableRow createEditor(ResourceItem item) {
		// Any item that is not a Train makes this cast throw ClassCastException.
		return createEditor((Train) item);
	}

	@Override
	protected TableEventListener createListener(AbstractTableModel2 model) {
		// The model must be the ActiveNameDescriptionTable passed to the superclass constructor;
		// any other model type fails the cast.
		return createModel((ActiveNameDescriptionTable) model);
	}
}
