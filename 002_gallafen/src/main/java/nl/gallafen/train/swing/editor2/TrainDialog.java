/*
 * Table panel for a TrainRoster whose Train2 items appear in a TrainRegistryTable and open a
 * TrainEditor. Unlike the other dialogs here, this one sets no row renderer on the table; only the
 * toolbar gets one. The generic hooks cast to Train2 and TrainRegistryTable before forwarding.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.events.AxleListener;
import nl.gallafen.train.events.TableEventListener;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.adapter.TrainAdapter;
import nl.gallafen.train.swing.render.StationRenderer;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.swing.table.model.TrainRegistryTable;

public final class TrainDialog extends ItemTablePanel {
	public TrainDialog(MainFrame controller, TrainRoster trains, boolean readOnly) {
		super(controller, trains, new TrainRegistryTable(), readOnly);

		initComponents();
	}

	protected AxleListener createModel(TrainRegistryTable model) {
		return new TrainAdapter(model);
	}

	@Override
	protected void initComponents() {
		super.initComponents();

		table.setSortColumn(0);
		table.addColumn(1, "XXX 0000-00", false);

		table.setRowHeight(20);

		toolbar.setRenderer(new StationRenderer());
	}

	protected TableRow createEditor(Train2 train) {
		return new TrainEditor(this, train);
	}

	@Override
	protected TableRow createEditor(ResourceItem item) {
		// Any item that is not a Train2 makes this cast throw ClassCastException.
		return createEditor((Train2) item);
	}

	@Override
	protected TableEventListener createListener(AbstractTableModel2 model) {
		// Wraps the TrainRegistryTable passed to the superclass in a TrainAdapter.
		return createModel((TrainRegistryTable) model);
	}
}
