/*
 * Builds a tabbed editor with one tab per stock category: locomotives and wagons when the license
 * allows trains, and cars when it allows cars. Each tab holds an ItemSelectionPanel whose rows
 * mark each stock item as editable or read-only. The tabbed panel is the shared state here.
 * applyChanges, loadState and saveState walk its tabs and forward each call to the panel in it, so
 * every tab must be an ItemSelectionPanel. That holds because addSection is the only place that
 * adds tabs.
 */
package nl.gallafen.train.swing.editor3;

import java.util.List;

import javax.swing.JComponent;

import nl.gallafen.swing.tabs.ComponentSource;
import nl.gallafen.swing.tabs.TabbedPanel;
import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.Copier;
import nl.gallafen.train.model.Handlers;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.NodeCollection;
import nl.gallafen.train.model.StockItem;
import nl.gallafen.train.model.StockModel;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.Wagon;
import nl.gallafen.util.Lists;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;

public final class EditMenuBuilder implements Configurable, ComponentSource {

	private final TrainContext context;
	private final TabbedPanel tabs;

	public EditMenuBuilder(TrainContext context,
			StockModel model,
			TrainLicense capabilities) {
		this.context = context;
		this.tabs = TabbedPanel.create();

		if (capabilities.hasTrains()) {
			this.addSection("locomotives",
					Locomotive.class,
					model.getLocomotives(),
					context.getLocomotiveFactory(),
					new EditFilter(),
					Handlers.forIntersection());
			this.addSection("wagons",
					Wagon.class,
					model.getWagons(),
					context.getWagonFactory(),
					new EditFilter(),
					Handlers.forLane());
		}
		if (capabilities.hasCars()) {
			this.addSection("cars",
					Car.class,
					model.getCars(),
					context.getCarFactory(),
					new EditFilter(),
					Handlers.forTrain());
		}
	}

	/**
	 * Adds no tab when the item list is empty, so isEmpty reports true when the license enables no
	 * category or when every enabled category has no items. The tab title comes from the message
	 * key "main.action.edit." plus the section key, e.g. "main.action.edit.wagons".
	 */
	private void addSection(String sectionKey,
			Class itemClass,
			List items,
			NodeCollection collisionModel,
			EditPredicate filter,
			Copier handler) {
		if (items.isEmpty()) {
			// nothing to add to the tab
			return;
		}
		final String tabTitle = Messages.get("main.action.edit." + sectionKey);
		final ItemSelectionPanel panel = new ItemSelectionPanel(sectionKey,
				itemClass,
				collisionModel,
				handler,
				this.context);
		final List rows = Lists.create(items.size());
		for (Object item : items) {
			StockItem entry = (StockItem) item;
			// An item already in the collision model is never editable. Only items absent from it
			// reach the filter, which can still turn them read-only.
			boolean editable = !collisionModel.contains(entry);
			if (editable && filter != null) {
				editable = filter.accepts(entry);
			}
			rows.add(new EditableRow(entry, editable));
		}
		panel.setItems(rows);
		this.tabs.addTab(tabTitle, panel);
	}

	public boolean isEmpty() {
		return this.tabs.getTabCount() == 0;
	}

	@Override
	public JComponent getComponent() {
		return this.tabs.getComponent();
	}

	/**
	 * Forwards to each panel in tab order; with no tabs this does nothing.
	 */
	public void applyChanges() {
		for (ItemSelectionPanel panel : (Iterable<ItemSelectionPanel>) this.tabs) {
			panel.applyChanges();
		}
	}

	@Override
	public void loadState(ConfigElement options) {
		if (options == null) {
			return;
		}
		// Tab state is restored before the panels. Each panel then reads its own child element,
		// named by its settings key.
		this.tabs.loadState(options);
		for (ItemSelectionPanel panel : (Iterable<ItemSelectionPanel>) this.tabs) {
			panel.loadState(options.getChild(panel.getSettingsKey(), false));
		}
	}

	@Override
	public void saveState(ConfigElement options) {
		this.tabs.saveState(options);
		for (ItemSelectionPanel panel : (Iterable<ItemSelectionPanel>) this.tabs) {
			panel.saveState(options.getChild(panel.getSettingsKey(), true));
		}
	}
}
