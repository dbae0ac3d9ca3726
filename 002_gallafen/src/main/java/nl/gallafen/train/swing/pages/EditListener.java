package nl.gallafen.train.swing.pages;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import nl.gallafen.util.ResourceItem;

/**
 * Opens the editor of the item a component shows when the component is double-clicked with the
 * left button; a component that shows no item opens nothing.
 */
final class EditListener extends MouseAdapter
{
	private final ItemPanelFactory factory;
	private final JComponent component;
	private final Supplier panel;

	EditListener(ItemPanelFactory factory, JComponent component, Supplier panel)
	{
		this.factory = factory;
		this.component = component;
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && this.component.isEnabled())
		{
			this.factory.editAny((ResourceItem)this.panel.get());
		}
	}
}
