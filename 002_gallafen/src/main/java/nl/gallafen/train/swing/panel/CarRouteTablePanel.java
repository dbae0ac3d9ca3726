package nl.gallafen.train.swing.panel;

import nl.gallafen.train.events.ListenerBase;
import nl.gallafen.train.model.CarRouteFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.ItemTablePanel;
import nl.gallafen.train.swing.table.adapter.CarRouteAdapter;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.model.CarProperty2;
import nl.gallafen.train.swing.table.model.ActiveItemTable;

/**
 * Table of the car routes of a layout: active flag, name and description.
 */
public final class CarRouteTablePanel extends ItemTablePanel
{
	public CarRouteTablePanel(MainFrame app, CarRouteFactory document, boolean editable)
	{
		super(app, document, new ActiveItemTable(CarProperty2.ACTIVE, CarProperty2.NAME, CarProperty2.DESCRIPTION), editable);
		initComponents();
	}

	@Override
	protected ListenerBase createEditor(AbstractTableModel2 tableModel)
	{
		return new CarRouteAdapter(tableModel);
	}
}
