package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import nl.gallafen.swing.table.SizedTable;

/**
 * Table of the speed points of a lane: the first column the position, the second the maximum
 * speed, each with its own renderer and editor.
 */
final class SpeedTable extends SizedTable {

	private static final long serialVersionUID = 1L;

	final JComponent owner;

	SpeedTable(JComponent panel, SpeedPointTableModel model, TableCellRenderer positionRenderer,
			TableCellRenderer speedRenderer, TableCellEditor positionEditor, TableCellEditor speedEditor) {
		super(model);
		owner = panel;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		TableColumn position = getColumnModel().getColumn(0);
		position.setCellRenderer(positionRenderer);
		position.setCellEditor(positionEditor);

		TableColumn speed = getColumnModel().getColumn(1);
		speed.setCellRenderer(speedRenderer);
		speed.setCellEditor(speedEditor);
	}
}
