/*
 * Shows a DeviceRegistry's controllers in an ItemTablePanel backed by a ControllerTable, with an
 * ItemTableAdapter that the base constructor obtains through createEditor. After super returns,
 * initComponents adds two icon columns, a numbered column, a fixed row height and state renderers.
 * Template rows are InterfaceRow objects, which create controllers in this panel's registry.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.ListenerBase;
import nl.gallafen.train.events.WagonSignalListener;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.render.InterfaceRenderer;
import nl.gallafen.train.swing.render.InterfaceStateRenderer;
import nl.gallafen.train.swing.table.adapter.ItemTableAdapter;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.swing.table.model.ControllerTable;

public final class InterfaceTablePanel extends ItemTablePanel
{
	public InterfaceTablePanel(MainFrame app, DeviceRegistry document, boolean editable)
	{
		// The model must be a ControllerTable, because createEditor casts it to that type.
		super(app, document, new ControllerTable(), editable);
		// The base constructor never calls initComponents, so each subclass runs it once here,
		// after super returns.
		initComponents();
	}

	protected ItemTableAdapter createEditor(ControllerTable tableModel)
	{
		return new ItemTableAdapter(tableModel);
	}

	@Override
	protected void initComponents()
	{
		super.initComponents();
		table.addIconColumn(0);
		table.addIconColumn(1);
		table.addColumn(2, NUMBER_PATTERN, false);
		table.setRowHeight(21);
		table.setDefaultRenderer(new InterfaceStateRenderer(false));
		table.setMinWidth(20);
		toolbar.setRenderer(new InterfaceRenderer());
	}

	protected TableRow createRow(Controller ctrl)
	{
		return new InterfaceRow(this, ctrl);
	}

	@Override
	protected TableRow createRow(ResourceItem item)
	{
		return createRow((Controller) item);
	}

	@Override
	protected ListenerBase createEditor(AbstractTableModel2 tableModel)
	{
		return createEditor((ControllerTable) tableModel);
	}
}
