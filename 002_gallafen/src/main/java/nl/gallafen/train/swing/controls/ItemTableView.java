package nl.gallafen.train.swing.controls;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.table.BaseTable;

/**
 * The table of items beside the editor of a page; the rows come from the model bound to it.
 */
public class ItemTableView implements ComponentProvider {

	private final BaseTable table = new BaseTable();
	private final JScrollPane component = new JScrollPane(table);

	protected ItemTableView(String key) {
		table.setName(key);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Shows the rows of the given model.
	 */
	public void bindModel(TableModel model) {
		table.setModel(model);
	}

	public final BaseTable getTable() {
		return table;
	}

	@Override
	public JComponent getComponent() {
		return component;
	}
}
