package nl.gallafen.train.swing.editor5;

import java.awt.Font;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import nl.gallafen.swing.LayoutUtils;
import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.swing.popup.PopupMouseListener;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor2.ItemEditor;

/**
 * Controller for a menu.
 */
public abstract class MenuEntry extends ItemEditor implements ItemPopupStyle
{
	/**
	 * One menu item is created per entry and reused for every popup built from it.
	 */
	private final JMenuItem menuItem = new JMenuItem();
	private final JComponent component;
	/**
	 * Raw Supplier; getSupplied returns whatever it yields, without a type check.
	 */
	private final Supplier supplier;
	/**
	 * Create the editor.
	 */
	protected MenuEntry(final MainFrame frame, final JComponent component, final Supplier supplier)
	{
		super(frame);
		this.component = component;
		this.supplier = supplier;
	}
	@Override
	public final JComponent getComponent()
	{
		return component;
	}
	/**
	 * Request focus.
	 */
	public final void requestFocus()
	{
		component.requestFocus();
	}
	/**
	 * Get the context.
	 *
	 * @return the context
	 */
	public final Object getSupplied()
	{
		return supplier.get();
	}
	public PopupMouseListener createPopupMenu()
	{
		// Builds a fresh popup on each call, holding this entry's menu item at the small font.
		final JPopupMenu menu = new JPopupMenu();
		final Font font = LayoutUtils.getSmallFont(menu);
		final PopupMouseListener popupListener = new MenuEntryPopup(this, menu);

		// The font is applied before the item is added to the menu.
		applyFont(font);
		applyPopupMenu(menu);

		return popupListener;
	}
	/**
	 * Opens the properties editor of the item, when it is an item that has one.
	 */
	protected final void openProperties(final Object item)
	{
		if (item instanceof Item2)
		{
			openEditor((Item2) item);
		}
	}
	/**
	 * Hook for subclasses.
	 */
	protected void onShow()
	{
		// override as necessary
	}
	/**
	 * Set up the menu item.
	 *
	 * @param inputMap the input map to register the shortCut in. May be <code>null</code>.
	 * @param shortCut the shortCut if any. May be <code>null</code>.
	 * @param action the action
	 */
	protected final void initMenuItem(final InputMap inputMap, final KeyStroke shortCut, final Action action)
	{
		// The label is always item properties, whatever action is passed in.
		Localizer.setButton(menuItem, "item.properties");
		// The input map is only used when a shortcut is given; a null input map still gets the
		// accelerator shown on the menu item.
		if (shortCut != null)
		{
			menuItem.setAccelerator(shortCut);
			if (inputMap != null)
			{
				inputMap.put(shortCut, action);
			}
		}
		// The action is added as a listener on every call, so calling this twice runs it twice.
		menuItem.addActionListener(action);
	}
	/**
	 * Set enabled state.
	 *
	 * @param state the state
	 */
	public void setEnabled(final boolean state)
	{
		menuItem.setEnabled(state);
	}
	@Override
	public void applyFont(final Font font)
	{
		menuItem.setFont(font);
	}
	@Override
	public void applyPopupMenu(final JPopupMenu menu)
	{
		// A Swing component has one parent, so adding the item to a new menu takes it out of the
		// earlier one.
		menu.add(menuItem);
	}
}
