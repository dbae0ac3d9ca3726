package nl.gallafen.train.swing.editor3;

import java.awt.Font;
import java.util.function.Supplier;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import nl.gallafen.swing.ToolAction;
import nl.gallafen.swing.popup.PopupTrigger;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.pages.ItemPanelFactory;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/**
 * Base of the popup menus and key bindings that drive the train, locomotive or vehicle selected
 * in a component. The selection is read from the supplier each time it is needed, so the menu
 * always acts on what is selected when the user acts.
 */
public abstract class AbstractTrainMenu
{
	/**
	 * The speed menu's stop item: stops the selected vehicle in its direction.
	 */
	protected final JMenuItem delayWait = new JMenuItem();

	/**
	 * Turns the direction of the selected vehicle.
	 */
	protected final JMenuItem delayTicks = new JMenuItem();

	/**
	 * Stops the selected train at once.
	 */
	protected final JMenuItem stopItem = new JMenuItem();

	/**
	 * Shows the direction of the selected vehicle.
	 */
	protected final DirectionItems directionSelector = new DirectionItems();

	private final MainFrame application;
	private final JComponent component;
	private final Supplier selector;

	protected AbstractTrainMenu(MainFrame application, JComponent component, Supplier selector)
	{
		this.application = application;
		this.component = component;
		this.selector = selector;

		stopItem.setText(Messages.get("train.stop"));
	}

	public final MainFrame getApplication()
	{
		return application;
	}

	/**
	 * The component whose selection the menu acts on, and whose keys it binds.
	 */
	public final JComponent getComponent()
	{
		return component;
	}

	/**
	 * Shows the properties of the item in its editor dialog.
	 */
	protected final void openProperties(ResourceItem item)
	{
		ItemPanelFactory.create(application, component).editAny(item);
	}

	/**
	 * Give the keyboard focus to the component, so its keys drive the selection.
	 */
	public void requestFocus()
	{
		component.requestFocusInWindow();
	}

	/**
	 * The item selected now, or null.
	 */
	public final Object getSelected()
	{
		return selector.get();
	}

	public final Object getSelectedDevice()
	{
		return getSelected();
	}

	/**
	 * The same as {@link #getSelected()}.
	 */
	public final Object getSelection()
	{
		return getSelected();
	}

	/**
	 * The same as {@link #getSelected()}.
	 */
	public final Object getSelectedItem()
	{
		return getSelected();
	}

	/* Keys */

	/**
	 * The keys of the component while it has the focus.
	 */
	protected final InputMap getKeyInputMap(JComponent target)
	{
		return target.getInputMap(JComponent.WHEN_FOCUSED);
	}

	/**
	 * The same as {@link #getKeyInputMap(JComponent)}.
	 */
	protected final InputMap getInputMap(JComponent target)
	{
		return getKeyInputMap(target);
	}

	protected void bind(InputMap map, KeyStroke keyStroke, ToolAction action)
	{
		ToolAction.bind(map, keyStroke, action);
		ToolAction.register(component.getActionMap(), action);
	}

	/**
	 * Binds the key as {@link #bind(InputMap, KeyStroke, ToolAction)} and lets the menu item show
	 * the action's name and key and run it.
	 */
	protected void bind(InputMap map, KeyStroke keyStroke, ToolAction action, JMenuItem item)
	{
		bind(map, keyStroke, action);
		item.setAction(action);
	}

	/* Menu */

	/**
	 * Uses the font for the items of this menu.
	 */
	public void applyFont(Font font)
	{
		delayWait.setFont(font);
		delayTicks.setFont(font);
		stopItem.setFont(font);
		directionSelector.setFont(font);
	}

	/**
	 * Fill the popup anew for the current selection.
	 */
	public void fillPopupMenu(JPopupMenu menu)
	{
		populateMenu(menu);
	}

	/**
	 * A listener that shows this menu, filled for the current selection, on the popup trigger.
	 */
	public PopupTrigger getPopupTrigger()
	{
		final JPopupMenu menu = new JPopupMenu();

		populateMenu(menu);
		return new PopupTrigger(menu);
	}

	public void populateMenu(JPopupMenu menu)
	{
		menu.removeAll();
	}

	/**
	 * Enable or disable the items of this menu together.
	 */
	protected void setItemsEnabled(boolean enabled)
	{
		delayWait.setEnabled(enabled);
		delayTicks.setEnabled(enabled);
		stopItem.setEnabled(enabled);
		directionSelector.setEnabled(enabled);
	}

	/**
	 * Whether there is a selection to act on: the items follow it.
	 */
	protected void setActive(boolean active)
	{
		setItemsEnabled(active);
	}
}
