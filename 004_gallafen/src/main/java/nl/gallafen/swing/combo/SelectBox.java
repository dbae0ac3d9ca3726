package nl.gallafen.swing.combo;

import java.awt.Dimension;

import javax.swing.JComboBox;

import nl.gallafen.swing.label2.CellRenderer;
import nl.gallafen.swing.list.render.ListCellRendererAdapter;

/**
 * A combo box with a preferred width, whose cells can be drawn by a {@link CellRenderer}.
 */
public class SelectBox extends JComboBox
	{
	private static final long serialVersionUID = -4410637270302124761L;

	/** Preferred width in pixels; 0 keeps the width the look and feel computes. */
	private final int widthHint;

	/** When false, typed keys select an entry only while the popup is open. */
	private final boolean keySelectable;

	public SelectBox()
		{ this(0, false); }

	public SelectBox(final int widthHint, final boolean keySelectable)
		{
		this.widthHint = widthHint;
		this.keySelectable = keySelectable;
		}

	@Override
	public boolean selectWithKeyChar(final char keyChar)
		{ return (keySelectable || isPopupVisible()) && super.selectWithKeyChar(keyChar); }

	/**
	 * Draws the list cells and the selected value with the given renderer.
	 *
	 * @param renderer the cell renderer
	 */
	public void setLabelRenderer(final CellRenderer renderer)
		{ setRenderer(new ListCellRendererAdapter(renderer)); }

	@Override
	public Dimension getPreferredSize()
		{
		final Dimension size = super.getPreferredSize();
		if(widthHint > 0)
			{ size.width = widthHint; }
		return size;
		}
	}
