package nl.gallafen.swing.editor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Base of a table cell editor that shows one component: the subclass sets the component, the
 * delegate that moves the value between cell and component, and the clicks that start editing.
 */
public abstract class EditorBase extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;

	/** The component that edits the cell. */
	protected JComponent editorComponent;

	/** Moves the value between the cell and the component. */
	protected EditorDelegateBase delegate;

	/** The number of clicks that start editing with the mouse. */
	protected int clickCountToStart = 1;

	public Component getComponent() {
		return editorComponent;
	}

	@Override
	public Object getCellEditorValue() {
		return delegate.getValue();
	}

	/**
	 * A mouse event starts editing only with enough clicks; any other event always does.
	 */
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
		delegate.setValue(value);
		return editorComponent;
	}
}
