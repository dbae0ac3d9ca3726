package nl.gallafen.swing.table;

import java.awt.Color;

import javax.swing.event.ListSelectionListener;

/**
 * Item table of objects, whose panel follows the selection through one handler and colours the
 * rows by the table's style.
 */
public class ObjectTable extends ItemTable {

	private static final long serialVersionUID = 1L;

	private ListSelectionListener tableHandler;

	/**
	 * A table without rows; the model is set later.
	 */
	public ObjectTable() {
		super();
	}

	/**
	 * Sets the handler of the selection events of the table, in place of the one set before.
	 */
	public void setTableHandler(ListSelectionListener handler) {
		if (tableHandler != null) {
			getSelectionModel().removeListSelectionListener(tableHandler);
		}
		tableHandler = handler;
		if (handler != null) {
			getSelectionModel().addListSelectionListener(handler);
		}
	}

	/**
	 * @return the background of the row, by the table's style
	 */
	public Color getRowBackground(int row) {
		return getColorAt(row);
	}
}
