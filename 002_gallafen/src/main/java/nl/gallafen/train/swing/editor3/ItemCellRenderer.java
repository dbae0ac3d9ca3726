package nl.gallafen.train.swing.editor3;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import nl.gallafen.swing.table.CellContext;

class ItemCellRenderer implements TableCellRenderer
{
	final ItemTablePanel3 owner;

	ItemCellRenderer(ItemTablePanel3 owner)
	{
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, final Object value, final boolean isSelected, boolean hasFocus,
			int row, int column)
	{
		CellContext cell = new CellContext() {
			@Override
			public Object getValue()
			{
				return value;
			}

			@Override
			public boolean isSelected()
			{
				return isSelected;
			}
		};
		return owner.prepareRenderer(cell, isSelected, row, column);
	}
}
