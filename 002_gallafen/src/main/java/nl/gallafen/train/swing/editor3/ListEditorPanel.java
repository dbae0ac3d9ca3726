package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import nl.gallafen.properties.Node;
import nl.gallafen.swing.AbstractPanel;
import nl.gallafen.swing.persist.ComponentState;
import nl.gallafen.swing.table.ListTableModel;
import nl.gallafen.swing.table.SortableTable;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.Messages;

/**
 * Base of the panels that edit a list of rows in a table. A subclass adds its columns in
 * buildColumns and puts the table on the content panel; the change listeners are told when the
 * rows change.
 */
abstract class ListEditorPanel extends AbstractPanel {

	protected final MainFrame controller;
	protected final ListTableModel tableModel;
	protected final SortableTable table;

	/**
	 * @param controller the controller of the program
	 * @param tableModel the rows of the table
	 * @param key the message key of the panel title
	 */
	ListEditorPanel(final MainFrame controller, final ListTableModel tableModel, final String key) {
		this.controller = controller;
		this.tableModel = tableModel;
		this.table = new SortableTable();
		this.table.setModel(tableModel);
		final JComponent content = getContentPanel();
		content.setLayout(new BorderLayout());
		content.setBorder(BorderFactory.createTitledBorder(Messages.get(key)));
	}

	/**
	 * Shows the default rows.
	 */
	public abstract void reset();

	/**
	 * Sets up the table; the subclass adds its columns after calling this.
	 */
	protected void buildColumns() {
		table.setAutoCreateColumnsFromModel(true);
	}

	/**
	 * Tells the change listeners of every change of the rows.
	 */
	protected void initListeners() {
		tableModel.addTableModelListener(e -> fireStateChanged());
	}

	public JComponent getPanel() {
		return getComponent();
	}

	public void setEditable(final boolean editable) {
		setContentEnabled(editable);
		table.setEnabled(editable);
	}

	/**
	 * Restores the column widths stored under the node.
	 */
	public void onNodeSelected(final Node node) {
		ComponentState.restoreColumnWidths(table, node);
	}

	/**
	 * Stores the column widths under the node.
	 */
	public void onNodeRemoved(final Node node) {
		ComponentState.saveColumnModel(table, node);
	}
}
