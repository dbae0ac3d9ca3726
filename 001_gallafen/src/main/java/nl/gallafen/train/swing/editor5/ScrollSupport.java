package nl.gallafen.train.swing.editor5;

import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import nl.gallafen.swing.RunnableAction;
import nl.gallafen.train.swing.MainFrame;

/**
 * Row menu of an item table that opens the properties of the selected item, and sets how far the
 * table scrolls at a time.
 */
final class ScrollSupport extends MenuEntry
{
	/**
	 * Create the menu entry.
	 *
	 * @param frame the parent frame
	 * @param component the table component
	 * @param supplier gives the selected item
	 */
	ScrollSupport(final MainFrame frame, final JComponent component, final Supplier supplier)
	{
		super(frame, component, supplier);
		initMenuItem(null, null, new RunnableAction("item.properties", () -> openProperties(getSupplied())));
	}

	/**
	 * Set the block increment of the scroll pane.
	 *
	 * @param increment the amount scrolled at a time, in pixels
	 * @param pane the scroll pane; <code>null</code> for the one that holds the component
	 */
	public void setColumns(final int increment, final JScrollPane pane)
	{
		final JScrollPane scroll = pane != null ? pane
				: (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, getComponent());
		// Before the component is placed in a scroll pane there is nothing to set.
		if (scroll != null)
		{
			scroll.getVerticalScrollBar().setBlockIncrement(increment);
			scroll.getHorizontalScrollBar().setBlockIncrement(increment);
		}
	}
}
