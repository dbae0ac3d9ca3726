package nl.gallafen.train.swing.panel;

import nl.gallafen.train.events.ListenerBase;
import nl.gallafen.train.model.AccessoryFactory;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.ItemTablePanel;
import nl.gallafen.train.swing.table.adapter.BoosterAdapter;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.swing.table.model.AddressNameTable;

/**
 * Table of the boosters of a layout: address and name.
 */
public final class BoosterTablePanel extends ItemTablePanel
{
	public BoosterTablePanel(MainFrame app, AccessoryFactory document, boolean editable)
	{
		super(app, document, new AddressNameTable(), editable);
		initComponents();
	}

	@Override
	protected ListenerBase createEditor(AbstractTableModel2 tableModel)
	{
		return new BoosterAdapter(tableModel);
	}
}
