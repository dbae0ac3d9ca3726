package nl.gallafen.swing.table.renderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import nl.gallafen.swing.table.DraggableTable;
import nl.gallafen.swing.table.SizedTable;

/**
 * Header renderer that delegates to the parent header.
 */
public abstract class DelegatingCellRenderer extends HeaderCellRenderer {
	/**
	 * When it is borrowed from the table, this is the header renderer the table shares, and
	 * changing it affects other header cells.
	 */
	protected final DefaultTableCellRenderer delegate;
	/**
	 * True when this class created its own delegate. False when it reuses the table's header
	 * renderer.
	 */
	protected final boolean ownDelegate;

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create constructor.
	 */
	public DelegatingCellRenderer() {
		delegate = new DefaultTableCellRenderer();
		delegate.setHorizontalAlignment(SwingConstants.CENTER);
		// A renderer made by this class always owns its delegate.
		ownDelegate = true;
	}

	/**
	 * Create constructor.
	 */
	public DelegatingCellRenderer(final DraggableTable table) {
		final TableCellRenderer tableCellRenderer = table.getHeaderRenderer();
		if(tableCellRenderer instanceof DefaultTableCellRenderer) {
			delegate = (DefaultTableCellRenderer)tableCellRenderer;
			ownDelegate = false;
		} else {
			delegate = new DefaultTableCellRenderer();
			ownDelegate = true;
		}
		// Centering is applied even to a borrowed delegate, which changes it for everyone who
		// shares it.
		delegate.setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * Create constructor that borrows the header renderer of a sized table, as for a draggable one.
	 */
	public DelegatingCellRenderer(final SizedTable table) {
		final TableCellRenderer tableCellRenderer = table.getHeaderRenderer();
		if(tableCellRenderer instanceof DefaultTableCellRenderer) {
			delegate = (DefaultTableCellRenderer)tableCellRenderer;
			ownDelegate = false;
		} else {
			delegate = new DefaultTableCellRenderer();
			ownDelegate = true;
		}
		delegate.setHorizontalAlignment(SwingConstants.CENTER);
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		// An owned delegate goes through the header styling path. A borrowed delegate does its own
		// styling, and only the label content is updated.
		if(ownDelegate) {
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		} else {
			// The delegate has to configure itself before updateLabel, or its own call would
			// overwrite the text, icon or tool tip.
			final Component component = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			updateLabel(value, column, table);
			return component;
		}
	}

	/**
	 * Prepare label.
	 * @param value Cell value.
	 * @param column Column.
	 * @param table Column table.
	 * @return Cell label.
	 */
	protected final JLabel prepareLabel(final Object value, final int column, final JTable table) {
		updateLabel(value, column, table);
		return delegate;
	}

	/**
	 * Update label.
	 * @param value Cell value.
	 * @param column Column.
	 * @param table Column table.
	 */
	protected abstract void updateLabel(final Object value, final int column, final JTable table);

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Set label settings.
	 * @param value Label value.
	 * @param toolTip Label tool-tip (may be <code>null</code>).
	 * @param icon Label icon.
	 */
	protected final void setLabel(final Object value, final String toolTip, final Icon icon) {
		// A null value shows as empty text.
		delegate.setText(value == null? "": value.toString());
		delegate.setToolTipText(toolTip);
		delegate.setIcon(icon);
	}

	/**
	 * Set label text without tool-tip and icon.
	 * @param value Label value.
	 */
	protected final void setLabel(final Object value) {
		// The tool tip and icon are cleared because the delegate is shared between cells.
		delegate.setText(value == null? "": value.toString());
		delegate.setToolTipText(null);
		delegate.setIcon(null);
	}

	@Override
	protected JComponent createComponent(final Object value, final int column, final JTable table) {
		return prepareLabel(value, column, table);
	}
}
