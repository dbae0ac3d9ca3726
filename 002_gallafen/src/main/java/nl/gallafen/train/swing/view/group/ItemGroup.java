package nl.gallafen.train.swing.view.group;

import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.train.swing.table.model.AbstractTableModel2;
import nl.gallafen.train.util.Grouping;

/**
 * Table of the items of one kind on an editor page. The key names the table, and the address
 * grouping of the view settings is read when it is asked for.
 */
public class ItemGroup implements ComponentProvider
{
	private final JTable table = new JTable();
	private final JScrollPane scroller = new JScrollPane(table);
	private final Supplier<Grouping> grouping;

	protected ItemGroup(String key, Supplier<Grouping> grouping)
	{
		this.grouping = grouping;
		table.setName(key);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setFillsViewportHeight(true);
	}

	public final void setModel(AbstractTableModel2 model)
	{
		table.setModel(model);
	}

	/**
	 * @return the address grouping of the rows, {@link Grouping#NORMAL} without view settings
	 */
	public final Grouping getGrouping()
	{
		return grouping != null ? grouping.get() : Grouping.NORMAL;
	}

	public final JTable getTable()
	{
		return table;
	}

	@Override
	public final JComponent getComponent()
	{
		return scroller;
	}
}
