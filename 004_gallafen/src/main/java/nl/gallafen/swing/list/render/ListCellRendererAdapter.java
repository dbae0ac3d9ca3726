package nl.gallafen.swing.list.render;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import nl.gallafen.swing.label2.CellRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;

/**
 * Lets a {@link CellRenderer} draw the cells of a list or combo box, in the list's colours unless
 * the renderer asks for others through its style target.
 */
public final class ListCellRendererAdapter implements ListCellRenderer
	{
	private final CellRenderer renderer;
	private final RenderContext context = new RenderContext();
	private final Style style = new Style();

	public ListCellRendererAdapter(final CellRenderer renderer)
		{ this.renderer = renderer; }

	public Component getListCellRendererComponent(final JList list, final Object value,
		final int index, final boolean isSelected, final boolean cellHasFocus)
		{
		context.configure(list, isSelected, cellHasFocus, index, 0);
		style.foreground = null;
		style.background = null;
		style.font = null;
		final JComponent component = renderer.createComponent(value, context, style);
		component.setOpaque(true);
		// A colour set by the renderer wins, except that a selected row keeps the selection
		// colours.
		if(isSelected)
			{
			component.setBackground(list.getSelectionBackground());
			component.setForeground(list.getSelectionForeground());
			}
		else
			{
			component.setBackground(style.background != null? style.background: list.getBackground());
			component.setForeground(style.foreground != null? style.foreground: list.getForeground());
			}
		component.setFont(style.font != null? style.font: list.getFont());
		return component;
		}

	/** The colours and font a renderer asked for; null means the list's own. */
	private static final class Style implements StyleTarget
		{
		Color foreground;
		Color background;
		Font font;

		public void setForeground(final Color c)
			{ foreground = c; }

		public void setBackground(final Color c)
			{ background = c; }

		public void setFont(final Font f)
			{ font = f; }
		}
	}
