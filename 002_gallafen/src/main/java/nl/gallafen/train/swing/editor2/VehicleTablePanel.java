/*
 * Shows an ActionFactory's actions in an ItemTablePanel backed by an ActionTable, with a
 * VehicleAdapter that the base constructor obtains through createEditor. initComponents adds two
 * icon columns and a numbered column with a fixed row height. Template rows are VehicleRow
 * objects, which create actions in this panel's document.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.events.ItemListener2;
import nl.gallafen.train.events.ListenerBase;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.render.NameRenderer;
import nl.gallafen.train.swing.render.TrainItemRenderer;
import nl.gallafen.train.swing.table.adapter.VehicleAdapter;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.swing.table.model.ActionTable;

public final class VehicleTablePanel extends ItemTablePanel
{
	public VehicleTablePanel(MainFrame app, ActionFactory document, boolean editable)
	{
		super(app, document, new ActionTable(), editable);
		// The base constructor does not call initComponents, so it runs here after super.
		initComponents();
	}

	protected VehicleAdapter createEditor(ActionTable tableModel)
	{
		return new VehicleAdapter(tableModel);
	}

	@Override
	protected void initComponents()
	{
		super.initComponents();
		table.setDefaultRenderer(new TrainItemRenderer(false));
		table.addIconColumn(0);
		table.addIconColumn(1);
		table.addColumn(2, NUMBER_PATTERN, false);
		table.setMinWidth(20);
		table.setRowHeight(21);
		toolbar.setRenderer(new NameRenderer());
	}

	protected TableRow createRow(ActionElement item)
	{
		return new VehicleRow(this, item);
	}

	@Override
	protected TableRow createRow(ResourceItem item)
	{
		return createRow((ActionElement) item);
	}

	@Override
	protected ListenerBase createEditor(AbstractTableModel2 tableModel)
	{
		// Called from the base constructor; the cast holds because the constructor passes an
		// ActionTable.
		return createEditor((ActionTable) tableModel);
	}
}
