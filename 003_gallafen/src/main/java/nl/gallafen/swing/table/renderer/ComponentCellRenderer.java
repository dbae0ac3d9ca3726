/*
 * Base for table cell renderers where a subclass builds the cell component and this class then
 * applies orientation, colors, font and border. Each call first loads the shared RenderContext
 * with the table, state and position, so createComponent can read them. Colors and font from
 * StyleBase override the table's defaults where they are set, and focus settings from the look and
 * feel are applied last.
 */
package nl.gallafen.swing.table.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.StyleBase;
import nl.gallafen.swing.table.DraggableTable;

/**
 * Render a cell for a {@link JTable}.
 * @see LabelCellRenderer
 * @see HandlerCellRenderer
 */
public abstract class ComponentCellRenderer extends StyleBase implements TableCellRenderer {
	/**
	 * One context instance is reused for every cell, and its contents describe only the cell of
	 * the current call.
	 */
	private final RenderContext context = new RenderContext();

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create constructor.
	 */
	protected ComponentCellRenderer() {
	}

	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		context.configure(table, isSelected, hasFocus, row, column);

		final JComponent component = createComponent(value, context);
		component.setComponentOrientation(table.getComponentOrientation());

		if(isSelected) {
			Color foreground = getForegroundColor();
			Color background  = getBackgroundColor();

			// Selected cells show the custom colors inverted
			if(background != null) {
				// With only a custom background set, the text takes the table background; for
				// example, a yellow style background on a white table gives white text on yellow.
				if(foreground == null) {
					foreground = table.getBackground();
				}
			} else if(foreground != null) {
				// With only a custom foreground, say red, the cell is filled red and the text is
				// drawn in the table's background color.
				background = foreground;
				foreground = table.getBackground();
			}

			// With no custom colors at all, the table's selection colors apply.
			component.setForeground(foreground != null? foreground: table.getSelectionForeground());
			component.setBackground(background != null? background: table.getSelectionBackground());
		} else {
			final Color foreground = getForegroundColor();
			Color background = getBackgroundColor();

			// A styled background wins over the DraggableTable row color, which is used only when
			// no background is styled.
			if(background == null && table instanceof DraggableTable) {
				background = ((DraggableTable)table).getRowColor(row);
			}

			component.setForeground(foreground != null? foreground: table.getForeground());
			component.setBackground(background != null? background: table.getBackground());
		}

		final Font font = getFont();
		component.setFont(font != null? font: table.getFont());

		if(hasFocus) {
			Border border = null;
			if(isSelected) {
				// The look-and-feel border for focused selected cells is preferred, and the plain
				// focus border is the fallback when that key is absent.
				border = UIManager.getBorder("Table.focusSelectedCellHighlightBorder");
			}
			if (border == null) {
				border = UIManager.getBorder("Table.focusCellHighlightBorder");
			}
			component.setBorder(border);

			// Editable, focused, unselected cells take the look-and-feel focus colors when they
			// are defined, replacing both the styled and the table colors set above.
			if(!isSelected && table.isCellEditable(row, column)) {
				Color foreground = UIManager.getColor("Table.focusCellForeground");
				if(foreground != null) {
					component.setForeground(foreground);
				}
				Color background = UIManager.getColor("Table.focusCellBackground");
				if(background != null) {
					component.setBackground(background);
				}
			}
		} else {
			// The StyleBase border is set on every unfocused cell, so a reused component does not
			// keep a focus border from an earlier cell.
			component.setBorder(getBorder());
		}
		return component;
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create cell component.
	 * @param value Object value.
	 * @param context Rendering context.
	 * @return Cell component.
	 */
	protected abstract JComponent createComponent(final Object value, final RenderContext context);
}
