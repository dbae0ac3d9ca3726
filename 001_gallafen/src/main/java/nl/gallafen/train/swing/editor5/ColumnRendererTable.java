package nl.gallafen.train.swing.editor5;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import nl.gallafen.swing.table.SizedTable;

/**
 * Table of the speed limits of a lane: the first column the position, the second the maximum
 * speed, each with its own renderer and editor.
 */
final class ColumnRendererTable extends SizedTable {

	private static final long serialVersionUID = 1L;

	final SpeedPanel2 owner;

	ColumnRendererTable(final SpeedPanel2 owner, final ValueTableModel model,
			final TableCellRenderer positionRenderer, final TableCellRenderer speedRenderer,
			final TableCellEditor positionEditor, final TableCellEditor speedEditor) {
		super(model);
		this.owner = owner;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		final TableColumn position = getColumnModel().getColumn(0);
		position.setCellRenderer(positionRenderer);
		position.setCellEditor(positionEditor);

		final TableColumn speed = getColumnModel().getColumn(1);
		speed.setCellRenderer(speedRenderer);
		speed.setCellEditor(speedEditor);
	}
}
