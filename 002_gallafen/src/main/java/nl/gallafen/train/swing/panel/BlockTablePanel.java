package nl.gallafen.train.swing.panel;

import nl.gallafen.train.events.ListenerBase;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.ItemTablePanel;
import nl.gallafen.train.swing.table.adapter.BlockAdapter;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.swing.table.model.ActiveItemTable;

/**
 * Table of the blocks of a layout: active flag, name and description.
 */
public final class BlockTablePanel extends ItemTablePanel
{
	public BlockTablePanel(MainFrame app, BlockEditor document, boolean editable)
	{
		super(app, document, new ActiveItemTable(ElementProperty.ACTIVE, ElementProperty.NAME, ElementProperty.DESCRIPTION), editable);
		initComponents();
	}

	@Override
	protected ListenerBase createEditor(AbstractTableModel2 tableModel)
	{
		return new BlockAdapter(tableModel);
	}
}
