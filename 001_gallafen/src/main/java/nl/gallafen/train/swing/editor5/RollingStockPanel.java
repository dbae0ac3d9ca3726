package nl.gallafen.train.swing.editor5;

import java.util.List;

import javax.swing.JComponent;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.form.TabPanel;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Catalog;
import nl.gallafen.train.model.ColumnSet;
import nl.gallafen.train.model.ColumnSets;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.ImportData;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.util.EmptyArrays;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

/**
 * This user interface panel shows a {@linkplain TabPanel tab} with an item table for each kind of rolling stock.
 */
public final class RollingStockPanel implements Configurable, ComponentProvider {

	/** The host interface to applications data. */
	private final Host host;

	/**
	 * The tabs holding the item tables.
	 */
	private final TabPanel tabs;

	/**
	 * Constructor creating this user interface panel and a tab for each non-empty kind of rolling stock enabled in the
	 * settings.
	 * 
	 * @param host the interface for accessing the application data.
	 * @param data the data object with the items.
	 * @param settings the application settings.
	 */
	public RollingStockPanel(final Host host, final ImportData data, final TrainSettings settings) {
		this.host = host;
		tabs = new TabPanel();
		// Locomotives and wagons depend only on the layout holding tracks; cars depend on it
		// holding roads.
		if (settings.hasTracks()) {
			addTab("locomotives", Locomotive.class, data.getLocomotives(), host.getLocomotiveCatalog(), new ActiveItemFilter(), ColumnSets.locomotives());
			addTab("wagons", Accessories.class, data.getWagons(), host.getWagonCatalog(), new ActiveItemFilter(), ColumnSets.wagons());
		}
		if (settings.hasRoads()) {
			addTab("cars", Accessory2.class, data.getCars(), host.getCarCatalog(), new ActiveItemFilter(), ColumnSets.cars());
		}
	}

	/**
	 * Helper method for adding a table panel holding the items of the <code>data</code> collection to this panel.
	 * Nothing is added when <code>data</code> is empty.
	 * 
	 * @param key the resource key for the table panel.
	 * @param itemType the type for this table.
	 * @param data the items of this table.
	 * @param catalog the catalog of the train items for this table.
	 * @param filter the filter deciding the initial state of the items, may be <code>null</code>.
	 * @param table the columns of the table.
	 */
	private void addTab(final String key, final Class itemType, final List data, final Catalog catalog,
			final Filter filter, final ColumnSet table) {
		// Empty kinds get no tab, so isEmpty reports true when every kind is disabled or empty.
		if (data.isEmpty()) {
			return;
		}
		final String title = Messages.getString("main.action.edit." + key);
		final ItemTablePanel2 panel = new ItemTablePanel2(key, itemType, catalog,
				table, host);
		final List values = EmptyArrays.newList(data.size());
		for (final Item2 item : (List<Item2>) data) {
			// Items already in the catalog start unused. Other items start used only when the
			// filter, if any, accepts them.
			boolean usage = !catalog.contains(item);
			if (usage && null != filter) {
				usage = filter.accepts(item);
			}
			values.add(new ValueHolder(item, usage));
		}
		panel.setItems(values);
		tabs.addTab(title, panel);
	}

	/**
	 * Returns <code>true</code> when no tab panels were added.
	 * 
	 * @return whether this component has no tabs.
	 */
	public boolean isEmpty() {
		return tabs.getTabCount() == 0;
	}

	@Override
	public JComponent getComponent() {
		return tabs.getComponent();
	}

	/**
	 * Applies the changes of every tab panel using the {@linkplain ItemTablePanel2#applyChanges()} method.
	 */
	public void resetTabs() {
		// Iterating tabs yields only the ItemTablePanel2 instances added by addTab.
		for (final ItemTablePanel2 panel : (Iterable<ItemTablePanel2>) tabs) {
			panel.applyChanges();
		}
	}

	@Override
	public void loadState(final ConfigElement node) {
		if (node == null) {
			return;
		}
		tabs.loadState(node);
		for (final ItemTablePanel2 panel : (Iterable<ItemTablePanel2>) tabs) {
			// Each tab keeps its state under a child named after its title. On load a missing
			// child is passed as found rather than created.
			panel.loadState(node.getChild(panel.getTitle(), false));
		}
	}

	@Override
	public void saveState(final ConfigElement node) {
		// Unlike loadState, a null node is not checked here.
		tabs.saveState(node);
		for (final ItemTablePanel2 table : (Iterable<ItemTablePanel2>) tabs) {
			table.saveState(node.getChild(table.getTitle(), true));
		}
	}
}
