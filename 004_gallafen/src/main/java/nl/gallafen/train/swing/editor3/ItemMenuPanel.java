package nl.gallafen.train.swing.editor3;

import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import nl.gallafen.common.ListFactory;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.form.TabPanel;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.license.CentralListener;
import nl.gallafen.train.license.CentralLoader;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.layout.InterfaceManager;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.swing.TrainController;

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

	public ItemMenuPanel(TrainController model)
	{
		this.model = model;

		// The argument 3 is passed to TabPanel as given.
		menu = new TabPanel(3);
		menuItems = ListFactory.create();
		listener = new SelectionAdapter(this);
		buildContents();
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
