package nl.gallafen.swing.menu;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor of a table cell: a component set by the subclass, and a model that moves the value of the
 * cell into the component and back.
 */
public abstract class CellEditorBase extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;

	/** The component that edits the cell. */
	protected JComponent component;

	/** Moves the value between the cell and the component. */
	protected CellEditorModel model;

	/** The number of mouse clicks that starts editing. */
	protected int clickCountToStart = 1;

	public Component getComponent() {
		return component;
	}

	@Override
	public Object getCellEditorValue() {
		return model.getEditorValue();
	}

	@Override
	public boolean isCellEditable(EventObject event) {
		if (event instanceof MouseEvent) {
			return ((MouseEvent) event).getClickCount() >= clickCountToStart;
		}
		return true;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		model.setEditorValue(value);
		return component;
	}
}
