/*
 * Connects a StationFactory to a StationTable inside the shared table panel: the table gets an
 * icon renderer and an extra column, and the toolbar gets a TurnoutRenderer. Superclass calls come
 * in through the ResourceItem and AbstractTableModel2 hooks, which cast to StationData and
 * StationTable and forward to the typed overloads.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.events.ConsistListener;
import nl.gallafen.train.events.TableEventListener;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.adapter.StationAdapter;
import nl.gallafen.train.swing.render.LabelIconRenderer;
import nl.gallafen.train.swing.render.TurnoutRenderer;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.swing.table.model.StationTable;

/**
 * Table of stations, sorted on column 0, whose rows are edited through StationRowEditor.
 */
public final class StationDialog extends ItemTablePanel {
	public StationDialog(MainFrame controller, StationFactory stations, boolean readOnly) {
		super(controller, stations, new StationTable(), readOnly);

		// Called after super(...), so the configuration builds on the collection and model the
		// superclass has stored.
		initComponents();
	}

	protected ConsistListener createModel(StationTable model) {
		return new StationAdapter(model);
	}

	@Override
	protected void initComponents() {
		super.initComponents();

		table.setRenderer(new LabelIconRenderer(false));
		table.setSortColumn(0);
		table.addColumn(1, "XXX 0000-00", false);

		table.setRowHeight(20);

		toolbar.setRenderer(new TurnoutRenderer());
	}

	protected TableRow createEditor(StationData station) {
		return new StationRowEditor(this, station);
	}

	@Override
	protected TableRow createEditor(ResourceItem item) {
		// Any item that is not StationData makes this cast throw ClassCastException.
		return createEditor((StationData) item);
	}

	@Override
	protected TableEventListener createListener(AbstractTableModel2 model) {
		// The cast holds for the StationTable handed to the superclass constructor, which a
		// StationAdapter then wraps.
		return createModel((StationTable) model);
	}
}
