package nl.gallafen.train.swing.panel;

import nl.gallafen.train.events.ListenerBase;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.ItemTablePanel;
import nl.gallafen.train.swing.table.adapter.TurnoutAdapter;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.swing.table.model.AddressTypeNameTable;

/**
 * Table of the accessories of a layout: address, type and name.
 */
public final class AccessoryTablePanel extends ItemTablePanel
{
	public AccessoryTablePanel(MainFrame app, AccessoryFactory2 document, boolean editable)
	{
		super(app, document, new AddressTypeNameTable(), editable);
		initComponents();
	}

	@Override
	protected ListenerBase createEditor(AbstractTableModel2 tableModel)
	{
		return new TurnoutAdapter(tableModel);
	}
}
