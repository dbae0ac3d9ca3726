/*
 * Connects a RouteFactory to a RouteTable: column 0 is sortable, column 1 is added, rows are drawn
 * with a vehicle icon renderer and the toolbar with a VehicleRenderer. The superclass reaches the
 * typed overloads through createEditor(ResourceItem) and createListener(AbstractTableModel2),
 * which cast to SwitchingRoute and RouteTable.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.events.ScheduleListener;
import nl.gallafen.train.events.TableEventListener;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.adapter.TrackrouteAdapter;
import nl.gallafen.train.swing.render.VehicleIconRenderer;
import nl.gallafen.train.swing.render.VehicleRenderer;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.swing.table.model.RouteTable;

/**
 * Table of routes whose rows are edited through TrackrouteRowEditor.
 */
public final class TrackrouteDialog extends ItemTablePanel {
	public TrackrouteDialog(MainFrame controller, RouteFactory routes, boolean readOnly) {
		super(controller, routes, new RouteTable(), readOnly);

		// Runs after super(...), so the table setup comes once the superclass holds the collection
		// and model.
		initComponents();
	}

	protected ScheduleListener createModel(RouteTable model) {
		return new TrackrouteAdapter(model);
	}

	@Override
	protected void initComponents() {
		super.initComponents();

		table.setRenderer(new VehicleIconRenderer(false));
		table.setSortColumn(0);
		table.addColumn(1, "XXX 0000-00", false);

		table.setRowHeight(20);

		toolbar.setRenderer(new VehicleRenderer());
	}

	protected TableRow createEditor(SwitchingRoute route) {
		return new TrackrouteRowEditor(this, route);
	}

	@Override
	protected TableRow createEditor(ResourceItem item) {
		// Any item that is not a SwitchingRoute makes this cast throw ClassCastException.
		return createEditor((SwitchingRoute) item);
	}

	@Override
	protected TableEventListener createListener(AbstractTableModel2 model) {
		// A TrackrouteAdapter wraps the RouteTable; any other model type fails the cast.
		return createModel((RouteTable) model);
	}
}
