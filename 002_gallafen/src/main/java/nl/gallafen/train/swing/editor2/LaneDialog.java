/*
 * Lists the Turnout items of a LaneVisitor collection in a NameDescriptionOnlyTable, with a
 * tunnel-label renderer and one added column. The generic superclass hooks cast and forward: items
 * become Turnout for a LaneEditor, and the model becomes NameDescriptionOnlyTable for a
 * LaneAdapter.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.events.ConnectorListener;
import nl.gallafen.train.events.TableEventListener;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.LaneVisitor;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.adapter.LaneAdapter;
import nl.gallafen.train.swing.render.TunnelLabelRenderer;
import nl.gallafen.train.swing.render.ZoneRenderer;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.swing.table.model.NameDescriptionOnlyTable;

public final class LaneDialog extends ItemTablePanel {
	public LaneDialog(MainFrame controller, LaneVisitor lanes, boolean readOnly) {
		super(controller, lanes, new NameDescriptionOnlyTable(), readOnly);

		// Runs after super(...), so super.initComponents and the table additions come once the
		// superclass holds the collection and model.
		initComponents();
	}

	protected ConnectorListener createModel(NameDescriptionOnlyTable model) {
		return new LaneAdapter(model);
	}

	@Override
	protected void initComponents() {
		super.initComponents();

		table.setRenderer(new TunnelLabelRenderer(false));
		table.setSortColumn(0);
		table.addColumn(1, "XXX 0000-00", false);

		table.setRowHeight(20);

		toolbar.setRenderer(new ZoneRenderer());
	}

	protected TableRow createEditor(Turnout lane) {
		return new LaneEditor(this, lane);
	}

	@Override
	protected TableRow createEditor(ResourceItem item) {
		// Any item that is not a Turnout makes this cast throw ClassCastException.
		return createEditor((Turnout) item);
	}

	@Override
	protected TableEventListener createListener(AbstractTableModel2 model) {
		// Works only with the NameDescriptionOnlyTable given to the superclass constructor;
		// another model type fails the cast.
		return createModel((NameDescriptionOnlyTable) model);
	}
}
