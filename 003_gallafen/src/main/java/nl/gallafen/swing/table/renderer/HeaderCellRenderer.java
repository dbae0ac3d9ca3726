/*
 * Base for column header renderers. A subclass builds the component from the value, column and
 * table, and this class then applies orientation, colors and font. StyleBase settings are used
 * where set, otherwise the table header's own values, and every header cell gets the look-and-feel
 * header border.
 */
package nl.gallafen.swing.table.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import nl.gallafen.swing.labels.StyleBase;

/**
 * Render a header cell for a {@link JTable}.
 * @see LabelCellRenderer
 * @see HandlerCellRenderer
 */
public abstract class HeaderCellRenderer extends StyleBase implements TableCellRenderer {
	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create constructor.
	 */
	protected HeaderCellRenderer() {
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		// Row, selection and focus flags are ignored, so the component depends only on the value,
		// the column and the table.
		final JComponent component = createComponent(value, column, table);

		// Prepare component
		final Color foreground = getForegroundColor();
		final Color background = getBackgroundColor();
		final Font font = getFont();

		final JTableHeader tableHeader = table.getTableHeader();
		if(tableHeader != null) {
			component.setComponentOrientation(tableHeader.getComponentOrientation());
			component.setForeground(foreground != null? foreground: tableHeader.getForeground());
			component.setBackground(background != null? background : tableHeader.getBackground());
			component.setFont(font != null? font: tableHeader.getFont());
		} else {
			component.setComponentOrientation(table.getComponentOrientation());
			component.setForeground(foreground != null? foreground: table.getForeground());
			component.setBackground(background != null? background : table.getBackground());
			component.setFont(font != null? font: table.getFont());
		}

		// The border always comes from the look and feel; unlike ComponentCellRenderer, the
		// StyleBase border is not used.
		component.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return component;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create cell component.
	 * @param value Object value.
	 * @param column Column number.
	 * @param table Column table.
	 * @return Cell component.
	 */
	protected abstract JComponent createComponent(final Object value, final int column, final JTable table);
}
