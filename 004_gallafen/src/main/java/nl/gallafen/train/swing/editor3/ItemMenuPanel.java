package nl.gallafen.train.swing.editor3;

import java.awt.Font;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import nl.gallafen.common.ListFactory;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.LayoutUtils;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.form.TabPanel;
import nl.gallafen.swing.popup.MouseHandler;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.license.CentralListener;
import nl.gallafen.train.license.CentralLoader;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.layout.InterfaceManager;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.pages.ItemPanelFactory;
import nl.gallafen.util.ResourceItem;

/**
 * Tabbed panel with one tab per interface connection, plus a popup menu to add or remove tabs.
 */
public class ItemMenuPanel implements Configurable, ComponentProvider
{
	private final TrainController model;
	private final CentralListener listener;

	private final TabPanel menu;
	private final List menuItems;

	private Central selection;

	/**
	 * Entries of the popup menu of an item, each added by addAction; empty for the tab panel.
	 */
	private final List actionItems = ListFactory.create();
	private MainFrame frame;
	private JComponent parent;
	private Supplier itemSupplier;
	private MouseHandler mouseHandler;

	public ItemMenuPanel(TrainController model)
	{
		this.model = model;

		// The argument 3 is passed to TabPanel as given.
		menu = new TabPanel(3);
		menuItems = ListFactory.create();
		listener = new SelectionAdapter(this);
		buildContents();
	}

	/**
	 * Popup menu of the item the supplier gives, shown over the parent component. Its tab panel
	 * stays empty; install builds the menu.
	 */
	public ItemMenuPanel(MainFrame frame, JComponent parent, Supplier itemSupplier)
	{
		this.model = null;
		this.frame = frame;
		this.parent = parent;
		this.itemSupplier = itemSupplier;

		menu = new TabPanel(3);
		menuItems = ListFactory.create();
		listener = new SelectionAdapter(this);
	}

	/**
	 * Adds the entries of the popup menu with addAction; does nothing by default.
	 */
	public void initItems()
	{
	}

	/**
	 * Adds an entry that runs the action.
	 *
	 * @param inputMap the input map to register the shortcut in; may be null
	 * @param shortCut the shortcut; may be null
	 */
	protected final void addAction(InputMap inputMap, KeyStroke shortCut, Action action)
	{
		JMenuItem item = new JMenuItem(action);

		// The input map is only used when a shortcut is given.
		if (shortCut != null)
		{
			item.setAccelerator(shortCut);
			if (inputMap != null)
				inputMap.put(shortCut, action);
		}
		actionItems.add(item);
	}

	/**
	 * Builds the popup menu at the small font of the menu; the mouse handler shows it.
	 */
	public void install()
	{
		initItems();

		JPopupMenu popup = new JPopupMenu();
		applyFont(LayoutUtils.getSmallFont(popup));
		addToMenu(popup);
		mouseHandler = new MouseHandler(popup, this::refreshState);
	}

	/**
	 * @return the handler that shows the popup menu, null before install
	 */
	public MouseHandler getMouseHandler()
	{
		return mouseHandler;
	}

	/**
	 * @return the item the menu acts on, or null
	 */
	public Object getCurrentItem()
	{
		return itemSupplier != null ? itemSupplier.get() : null;
	}

	/**
	 * Opens the properties editor of the item.
	 */
	public void setConfig(Object item)
	{
		if (item instanceof ResourceItem)
			ItemPanelFactory.create(frame, parent).editAny((ResourceItem) item);
	}

	public void applyFont(Font font)
	{
		for (Object obj : actionItems)
			((JMenuItem)obj).setFont(font);
	}

	public void addToMenu(JPopupMenu menu)
	{
		for (Object obj : actionItems)
			menu.add((JMenuItem)obj);
	}

	/**
	 * Brings the entries up to date just before the menu shows; does nothing by default.
	 */
	protected void refreshState()
	{
	}

	private InterfaceManager getOwner()
	{
		return model.getState().getSignals();
	}

	private void buildContents()
	{
		buildMenu();

		// Registers for later selection changes, then applies the current one so the menu state is
		// set from the start.
		CentralLoader loader = model.getTrackView();
		loader.addListener(listener);
		setSelection(loader.getCentral());
	}

	/**
	 * Menu items are also kept in menuItems so setSelection can enable or disable them together.
	 */
	private void buildMenu()
	{
		AddAction addAction = new AddAction(this, "edit.add");
		RemoveAction2 removeAction = new RemoveAction2(this, "edit.remove");

		JPopupMenu menu = new JPopupMenu();
		JMenuItem addItem = new JMenuItem(addAction);
		JMenuItem removeItem = new JMenuItem(removeAction);

		menu.add(addItem);
		menu.add(removeItem);
		menuItems.add(addItem);
		menuItems.add(removeItem);
		
		this.menu.addPopupMenu(menu);
	}

	/**
	 * Always adds a demo connection; the new tab is selected.
	 */
	void selectDemo()
	{
		InterfacePanel2 panel = addItem(getOwner().createConnection(InterfaceType.DEMO));

		if (panel != null)
			menu.selectTab(panel);
	}

	/**
	 * Removes only the last tab and never the first, so at least one tab stays.
	 */
	void removeLast()
	{
		int count = menu.getTabCount();

		if (count > 1)
			menu.removeTab(count - 1);
	}

	private String formatLabel(InterfacePanel2 tab, int index)
	{
		// Labels are one-based: tab index 0 shows as "1 : name".
		return (index + 1) + " : " + tab.getInterfaceName();
	}
	
	private InterfacePanel2 addItem(Connection2 connection)
	{
		InterfacePanel2 tab = new InterfacePanel2(model);
		// The current selection must be set before the first tab is added.
		tab.setCarsSetting(selection);
		tab.setProtocolSetting(selection);
		tab.setInterface(connection);

		// The new tab's index is the count before adding, and its listener keeps that fixed index.
		int index = menu.getTabCount();
		menu.addTab(formatLabel(tab, index), tab);
		tab.setChangeListener(new IndexChangeListener(this, index));
		
		return tab;
	}

	void updateItem(int index)
	{
		String label = formatLabel((InterfacePanel2)menu.getTab(index), index);
		menu.setTabTitle(index, label);
	}

	@Override
	public JComponent getComponent()
	{
		return menu.getComponent();
	}

	void setSelection(Central selection)
	{
		this.selection = selection;
		
		// Add and remove are enabled only when the selection allows multiple interfaces.
		boolean mutable = selection.hasMultiInterface();

		for (Object obj : menuItems)
			((JMenuItem)obj).setEnabled(mutable);

		// Every open tab is updated with the new selection too, not just tabs added later.
		for (Object obj : menu)
		{
			InterfacePanel2 panel = (InterfacePanel2)obj;
			panel.setCarsSetting(this.selection);
			panel.setProtocolSetting(selection);
		}
	}

	public void setConnections(Collection source)
	{
		// Replaces all tabs; the source order becomes the tab order and labels are renumbered from
		// 1.
		menu.clear();

		for (Object obj : source)
			addItem((Connection2)obj);

		// A layout without an interface gets its one interface here, of the demo type.
		if (source.isEmpty())
			selectDemo();
	}
	
	public List getConnections()
	{
		// Returns one connection per tab, in tab order.
		List result = ListFactory.withCapacity(menu.getTabCount());

		for (Object obj : menu)
			result.add(((InterfacePanel2)obj).getInterface());

		return result;
	}

	@Override
	public void readConfig(ConfigElement trackingData)
	{
		menu.readConfig(trackingData);

		for (Object obj : menu)
		{
			InterfacePanel2 panel = (InterfacePanel2)obj;
			// Tab settings are stored under the protocol name, so two tabs with the same protocol
			// share one element.
			ConfigElement child = trackingData.getChild(panel.getProtocol().name(), false);

			// A tab without stored settings keeps its current values.
			if (child != null)
				panel.readConfig(child);
		}
	}

	public void writeConfig(ConfigElement trackingData)
	{
		menu.writeConfig(trackingData);

		for (Object obj : menu)
		{
			InterfacePanel2 panel = (InterfacePanel2)obj;
			// The child element is created if missing.
			panel.writeConfig(trackingData.getChild(panel.getProtocol().name(), true));
		}
	}
}
