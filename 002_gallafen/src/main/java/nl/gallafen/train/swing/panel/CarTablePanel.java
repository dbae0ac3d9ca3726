package nl.gallafen.train.swing.panel;

import nl.gallafen.train.events.ListenerBase;
import nl.gallafen.train.model.VehicleFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.ItemTablePanel;
import nl.gallafen.train.swing.table.adapter.CarAdapter;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.swing.table.model.ActiveItemTable;

/**
 * Table of the cars of a layout: active flag, name and description.
 */
public final class CarTablePanel extends ItemTablePanel
{
	public CarTablePanel(MainFrame app, VehicleFactory document, boolean editable)
	{
		super(app, document, new ActiveItemTable(CarProperty.ACTIVE, CarProperty.NAME, CarProperty.DESCRIPTION), editable);
		initComponents();
	}

	@Override
	protected ListenerBase createEditor(AbstractTableModel2 tableModel)
	{
		return new CarAdapter(tableModel);
	}
}
