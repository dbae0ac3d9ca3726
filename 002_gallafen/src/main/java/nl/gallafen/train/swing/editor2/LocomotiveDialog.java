/*
 * Table panel for a LocomotiveFactory. Its rows are DecoderLocomotive items in an
 * AddressTypeNameTable, four columns are configured, and each row opens a LocomotiveEditor. The
 * generic createEditor and createListener hooks cast their argument and hand it to the typed
 * overload, so items must be DecoderLocomotive and the model must be an AddressTypeNameTable.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.events.TableEventListener;
import nl.gallafen.train.events.TrainListener;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.adapter.LocomotiveAdapter;
import nl.gallafen.train.swing.render.ElementRenderer;
import nl.gallafen.train.swing.render.MarkerRenderer;
import nl.gallafen.train.swing.render.ValueRenderer;
import nl.gallafen.train.swing.label.RouteLabelRenderer;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.swing.table.model.AddressTypeNameTable;

public final class LocomotiveDialog extends ItemTablePanel {
	public LocomotiveDialog(MainFrame controller, LocomotiveFactory locomotives, boolean readOnly) {
		super(controller, locomotives, new AddressTypeNameTable(), readOnly);

		initComponents();
	}

	protected TrainListener createModel(AddressTypeNameTable model) {
		return new LocomotiveAdapter(model);
	}

	@Override
	protected void initComponents() {
		super.initComponents();

		// Columns 0 and 2 are marked for sorting, and columns 1 and 3 are added, each with its own
		// sample text and flag.
		table.setSortColumn(0);
		table.addColumn(1, "XX.X 00.00", true);
		table.setSortColumn(2);
		table.addColumn(3, "XXX 0000-00", false);

		// Three renderers go to the table one after another, before the row height is set.
		table.setRenderer(new ValueRenderer());
		table.setRenderer(new MarkerRenderer(false));
		table.setRenderer(new RouteLabelRenderer());

		table.setRowHeight(20);

		toolbar.setRenderer(new ElementRenderer());
	}

	protected TableRow createEditor(DecoderLocomotive locomotive) {
		return new LocomotiveEditor(this, locomotive);
	}

	@Override
	protected TableRow createEditor(ResourceItem item) {
		// Any item that is not a DecoderLocomotive makes this cast throw ClassCastException.
		return createEditor((DecoderLocomotive) item);
	}

	@Override
	protected TableEventListener createListener(AbstractTableModel2 model) {
		return createModel((AddressTypeNameTable) model);
	}
}
