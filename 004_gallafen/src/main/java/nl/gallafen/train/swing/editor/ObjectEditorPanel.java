/*
 * Groups five item tables, for accessories, feedbacks, blocks, track routes and stations, from the
 * controller's state into one tabbed component. Each table reports selections and item requests to
 * this object, which forwards them to the single handler set through setHandler. Each map key
 * serves as the message key for a tab title and as the name of that table's child node in the
 * configuration. showItem picks the tab from the item's runtime type.
 */
package nl.gallafen.train.swing.editor;

import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;

import nl.gallafen.common.MapFactory;
import nl.gallafen.common.Messages;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.form.TabPanel;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.layout.Controller;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.TrainController;
import nl.gallafen.train.swing.itemtable.AccessoryBuilder;
import nl.gallafen.train.swing.itemtable.BlockBuilder;
import nl.gallafen.train.swing.itemtable.ItemHandler;
import nl.gallafen.train.swing.itemtable.ItemTablePanel;
import nl.gallafen.train.swing.itemtable.SignalTablePanel;
import nl.gallafen.train.swing.itemtable.StationTablePanel;
import nl.gallafen.train.swing.itemtable.TrackRouteBuilder;

/**
 * <P>
 * Description:<BR>
 * The configurable ObjectEditorPanel contains a number of tabs with ItemPanels for editing the objects of a train
 * layout.
 * </P>
 */
public class ObjectEditorPanel implements Configurable, ComponentProvider, ItemHandler {
	/**
	 * These keys are both message keys for the tab titles and names of the tables' child config
	 * nodes.
	 */
	private static final String ACCESSORY = "accessory";
	private static final String FEEDBACK = "feedback";
	private static final String BLOCK = "block";
	private static final String TRACKROUTE = "trackroute";
	private static final String STATION = "station";

	private final TabPanel selectionHandler;
	private final AccessoryBuilder accessoryPanel;
	private final SignalTablePanel feedbackPanel;
	private final BlockBuilder blockPanel;
	private final TrackRouteBuilder trackroutePanel;
	private final StationTablePanel stationPanel;
	/**
	 * Maps each key to its table; tabs are added and configs are loaded and saved in the order
	 * this map iterates its keys.
	 */
	private Map panels;
	/**
	 * Receives the tables' events; it stays null until setHandler is called.
	 */
	private ItemHandler listener;

	/**
	 * Constructor. Creates all component ItemPanels.
	 *
	 * @param application
	 *            The application providing the layout for the panels.
	 */
	public ObjectEditorPanel(TrainController application) {
		// All five tables take their item collections from this one state object.
		Controller layout = application.getState();
		accessoryPanel = new AccessoryBuilder(application, layout.getAccessories());
		accessoryPanel.setHandler(this);
		feedbackPanel = new SignalTablePanel(application, layout.getFeedbacks());
		feedbackPanel.setHandler(this);
		blockPanel = new BlockBuilder(application, layout.getBlocks());
		blockPanel.setHandler(this);
		trackroutePanel = new TrackRouteBuilder(application, layout.getTrackRoutes());
		trackroutePanel.setHandler(this);
		stationPanel = new StationTablePanel(application, layout.getStations());
		stationPanel.setHandler(this);

		this.selectionHandler = new TabPanel(3);
		this.panels = MapFactory.newMap();
		panels.put(ACCESSORY, accessoryPanel);
		panels.put(FEEDBACK, feedbackPanel);
		panels.put(BLOCK, blockPanel);
		panels.put(TRACKROUTE, trackroutePanel);
		panels.put(STATION, stationPanel);
		// Tabs are built only after all five tables are in the map.
		registerPanels();
	}

	/**
	 * Selection changes from any table pass to the handler; with no handler they are dropped.
	 */
	public void onItemChanged(Object item) {
		if (listener != null) {
			listener.onItemChanged(item);
		}
	}

	/**
	 * Without a handler, every item request is refused.
	 */
	public boolean onItemRequest(Object item) {
		return listener != null ? listener.onItemRequest(item) : false;
	}

	private void registerPanels() {
		for (Iterator i = panels.keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			// The key string is looked up as a message key to give the tab title.
			this.selectionHandler.addTab(Messages.getString((String) key), (ComponentProvider) panels.get(key));
		}
	}

	/**
	 * Forces a refresh of all the ItemPanels.
	 */
	public void refreshPanels() {
		// For each table, registers its editor and reloads its items, then saves them if the table
		// reports changes.
		for (Iterator i = panels.values().iterator(); i.hasNext();) {
			ItemTablePanel panel = (ItemTablePanel) i.next();
			panel.registerEditor();
			panel.reloadItems();
			if (panel.isModified()) {
				panel.saveItems();
			}
		}
	}

	public void initPanels() {
		// Unregisters each table's editor and saves every table that reports changes.
		for (Iterator i = panels.values().iterator(); i.hasNext();) {
			ItemTablePanel panel = (ItemTablePanel) i.next();
			panel.unregisterEditor();
			if (panel.isModified()) {
				panel.saveItems();
			}
		}
	}

	public void setHandler(ItemHandler listener) {
		this.listener = listener;
	}

	/**
	 * Sets the panel of a specific component type visible and the component in the detail editor of this panel.
	 *
	 * @param item
	 *            The model component.
	 */
	public void showItem(Object item) {
		// A null item leaves the tab and selections as they are.
		if (item == null) {
			return;
		}
		// The type tests run in this order and the first match wins; an item of none of these
		// types changes nothing.
		if (item instanceof Signal) {
			accessoryPanel.selectItem((Signal) item);
			selectionHandler.selectTab(accessoryPanel);
		} else if (item instanceof Sensor) {
			feedbackPanel.selectItem((Sensor) item);
			selectionHandler.selectTab(feedbackPanel);
		} else if (item instanceof LayoutBlock) {
			blockPanel.selectItem((LayoutBlock) item);
			selectionHandler.selectTab(blockPanel);
		} else if (item instanceof ActionSequence) {
			trackroutePanel.selectItem((ActionSequence) item);
			selectionHandler.selectTab(trackroutePanel);
		} else if (item instanceof BlockController2) {
			stationPanel.selectItem((BlockController2) item);
			selectionHandler.selectTab(stationPanel);
		}
	}

	public JComponent getComponent() {
		return selectionHandler.getComponent();
	}

	public void loadConfig(ConfigElement node) {
		// With no node, the tab selection and all tables keep their current state.
		if (node == null) {
			return;
		}

		selectionHandler.loadConfig(node);
		for (Iterator i = this.panels.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			ItemTablePanel panel = (ItemTablePanel) this.panels.get(name);
			// Each table reads its child by key without creating it.
			panel.loadConfig(node.getChild(name, false));
		}
	}

	public void saveConfig(ConfigElement node) {
		selectionHandler.saveConfig(node);
		for (Iterator i = this.panels.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			ItemTablePanel panel = (ItemTablePanel) this.panels.get(name);
			// Children are created when missing, under the same names that loadConfig reads.
			panel.saveConfig(node.getChild(name, true));
		}
	}
}
