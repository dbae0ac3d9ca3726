/*
 * Builds one tabbed widget holding a table panel for each item kind of the current TrainContext,
 * and relays what those panels report. Every panel gets this object as its listener. Opens and
 * changes go on to an optional EditorCallbacks listener, changes also go to an optional item
 * handler, and counts go to the listener and into the tab titles. The editors map decides which
 * panels become tabs and are registered, reset, committed and persisted. Block and station panels
 * join only when the settings have blocks, and lane and intersection panels only when they have
 * lanes.
 */
package nl.gallafen.train.swing.editor;

import java.util.Map;
import java.util.function.BiConsumer;

import javax.swing.JComponent;

import nl.gallafen.swing.widget.Widget;
import nl.gallafen.swing.widget.WidgetTabs;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.Block2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.panel.AccessoryTablePanel;
import nl.gallafen.train.swing.panel.BlockTablePanel;
import nl.gallafen.train.swing.panel.BoosterTablePanel;
import nl.gallafen.train.swing.editor2.ControlTablePanel;
import nl.gallafen.train.swing.panel.EditorCallbacks;
import nl.gallafen.train.swing.editor2.ItemTablePanel;
import nl.gallafen.train.swing.editor2.LaneDialog;
import nl.gallafen.train.swing.editor2.ScheduleTablePanel;
import nl.gallafen.train.swing.editor2.StationDialog;
import nl.gallafen.train.swing.editor2.TrackrouteDialog;
import nl.gallafen.train.swing.editor2.VehicleTablePanel;
import nl.gallafen.common.MapFactory;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.common.config.ConfigElement;

public final class EditorTabs implements Configurable, Widget, EditorCallbacks {
	
	/**
	 * Each key is used three ways: as a panel's entry in editors, as the message key for its tab
	 * title, and as its child element in the saved state.
	 */
	private static final String				feedbackKey					= "feedback";
	private static final String				accessoryKey				= "accessory";
	private static final String				trackrouteKey				= "trackroute";
	private static final String				boosterKey					= "booster";
	private static final String				blockKey					= "block";
	private static final String				stationKey					= "station";
	private static final String				laneKey						= "lane";
	private static final String				intersectionKey				= "intersection";
	private static final String				actionKey					= "action";
	
	private final WidgetTabs				tabs;
	
	private final ScheduleTablePanel		feedbackTable;
	private final AccessoryTablePanel		accessoryTable;
	private final TrackrouteDialog			trackrouteTable;
	private final BoosterTablePanel			boosterTable;
	
	private final BlockTablePanel			blockTable;
	private final StationDialog				stationTable;
	
	private final LaneDialog				laneTable;
	private final ControlTablePanel			intersectionTable;
	
	private final VehicleTablePanel			actionTable;
	
	@SuppressWarnings("rawtypes")
	
	private final Map<String, ItemTablePanel> editors;
	
	/**
	 * Both may stay null; every forward checks them first.
	 */
	private EditorCallbacks					listener;
	private BiConsumer<Object, Object>		itemHandler;
	
	
	/** Create configuration specific tabs for editors. **/
	public EditorTabs(MainFrame controller) {
		TrainContext	m  = controller.getContext();
		TrainSettings	cf = (TrainSettings) controller.getTrainConfig().getSettings();
		
		// Every panel is built and wired, even one that the settings keep out of the editors map
		// below; showItem refers to all nine fields.
		feedbackTable = new ScheduleTablePanel(controller, m.getFeedbackManager(), true);
		feedbackTable.setListener(this);
		
		accessoryTable = new AccessoryTablePanel(controller, m.getAccessoryFactory2(), true);
		accessoryTable.setListener(this);
		
		trackrouteTable = new TrackrouteDialog(controller, m.getRouteFactory(), true);
		trackrouteTable.setListener(this);
		
		boosterTable = new BoosterTablePanel(controller, m.getAccessoryFactory(), true);
		boosterTable.setListener(this);
		
		blockTable = new BlockTablePanel(controller, m.getBlockEditor(), true);
		blockTable.setListener(this);
		
		stationTable = new StationDialog(controller, m.getStationFactory(), true);
		stationTable.setListener(this);
		
		laneTable = new LaneDialog(controller, m.getLaneVisitor(), true);
		laneTable.setListener(this);
		
		intersectionTable = new ControlTablePanel(controller, m.getControlCollection(), true);
		intersectionTable.setListener(this);
		
		actionTable = new VehicleTablePanel(controller, m.getActionFactory(), true);
		actionTable.setListener(this);
		
		// The tabs are filled by registerPanels only once editors is complete.
		tabs    = WidgetTabs.create();
		editors = MapFactory.create();
		
		editors.put(feedbackKey, feedbackTable);
		editors.put(accessoryKey, accessoryTable);
		editors.put(trackrouteKey, trackrouteTable);
		
		// hasBlocks and hasLanes are read once here, so a later settings change neither adds nor
		// drops tabs in this object.
		if (cf.hasBlocks()) {
			editors.put(blockKey, blockTable);
			editors.put(stationKey, stationTable);
		}
		
		if (cf.hasLanes()) {
			editors.put(laneKey, laneTable);
			editors.put(intersectionKey, intersectionTable);
		}
		
		editors.put(actionKey, actionTable);
		editors.put(boosterKey, boosterTable);
		
		registerPanels();
		return;
	}
	
	/**
	 * The listener is told first, then the item handler; with neither set, the change goes
	 * nowhere.
	 */
	public void onChange(Object src, ResourceItem item) {
		if (listener != null) {
			listener.itemChanged(src, item);
		}
		if (itemHandler != null) {
			itemHandler.accept(src, item);
		}
		return;
	}
	
	/**
	 * Returns false when no listener is set, so nothing counts as taken.
	 */
	public boolean openItem(Object src, ResourceItem item) {
		if (listener != null) {
			return listener.itemOpened(src, item);
		}
		return false;
	}
	
	/**
	 * Appends the count to the tab title, e.g. "Blocks" with 4 gives "Blocks (4)". An earlier count
	 * on the title is replaced by the new one.
	 */
	@Override
	public void onCount(Object source, int newSize) {
		if (listener != null) {
			listener.onCount(source, newSize);
		}
		
		// The source must be a Widget for the cast; one that is not among the tabs gives a
		// negative index, and no title changes.
		int index = tabs.indexOf((Widget) source);
		if (index >= 0) {
			// Example: "Blocks (4)" with a new size of 5 is stripped to "Blocks" and becomes
			// "Blocks (5)"; a title with no count passes the strip unchanged.
			String title = tabs.titleAt(index).replaceFirst(" \\(-?\\d+\\)$", "");
			
			tabs.setTitleAt(index, title + " (" + newSize + ")");
		}
		
		return;
	}
	
	private void registerPanels() {
		// Tab order is the editors map's iteration order, and each tab title is the message for
		// its key.
		editors.forEach((k, v) -> tabs.add(Messages.get(k), v));
		return;
	}
	
	/**
	 * For each panel: register it, reload its items, and commit them if that left the panel
	 * modified.
	 */
	public void resetAll() {
		editors.forEach((k, v) -> {
			v.register();
			v.resetItems();
			if (v.isModified()) {
				v.commitItems();
			}
		});
		return;
	}
	
	/**
	 * Each panel unregisters and commits its pending modifications, without reloading items as
	 * resetAll does.
	 */
	public void unregisterAll() {
		editors.forEach((k, v) -> {
			v.unregister();
			if (v.isModified()) {
				v.commitItems();
			}
		});
		return;
	}
	
	public void setListener(EditorCallbacks listener) {
		this.listener = listener;
	}
	
	/**
	 * The handler hears of each item chosen in the tables, with the table it was chosen in.
	 */
	public void setItemHandler(BiConsumer<Object, Object> handler) {
		this.itemHandler = handler;
	}
	
	/**
	 * A null item is ignored, as is any type not listed. The checks run in order and the first
	 * match wins, so an item of several listed types goes to the earliest one's panel.
	 */
	public void showItem(Object item) {
		if (item == null) {
			return;
		}
		
		if (item instanceof RailItem) {
			feedbackTable.scrollToItem((RailItem) item);
			tabs.select(feedbackTable);
		} else {
			if (item instanceof TrackElement) {
				accessoryTable.scrollToItem((TrackElement) item);
				tabs.select(accessoryTable);
			} else {
				if (item instanceof SwitchingRoute) {
					trackrouteTable.scrollToItem((SwitchingRoute) item);
					tabs.select(trackrouteTable);
				} else {
					if (item instanceof Accessory) {
						boosterTable.scrollToItem((Accessory) item);
						tabs.select(boosterTable);
					} else {
						if (item instanceof Block2) {
							blockTable.scrollToItem((Block2) item);
							tabs.select(blockTable);
						} else {
							if (item instanceof StationData) {
								stationTable.scrollToItem((StationData) item);
								tabs.select(stationTable);
							} else {
								if (item instanceof Turnout) {
									laneTable.scrollToItem((Turnout) item);
									tabs.select(laneTable);
								} else {
									if (item instanceof InterfaceConfig) {
										intersectionTable.scrollToItem((InterfaceConfig) item);
										tabs.select(intersectionTable);
									} else {
										if (item instanceof ActionElement) {
											actionTable.scrollToItem((ActionElement) item);
											tabs.select(actionTable);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return;
	}
	
	@Override
	public JComponent getComponent() {
		return tabs.getComponent();
	}
	
	@Override
	public void loadState(ConfigElement s) {
		// With null settings nothing is restored, neither the tabs nor any panel.
		if (s != null) {
			tabs.load(s);
			
			// Only panels in editors load, each from the child under its own key; getChild gets
			// false here and true in saveState.
			editors.forEach((k, v) -> v.load(s.getChild(k, false)));
		}
		
		return;
	}
	
	@Override
	public void saveState(ConfigElement s) {
		// There is no null check here, unlike loadState, so s must be present.
		tabs.save(s);
		
		editors.forEach((k, v) -> v.save(s.getChild(k, true)));
		return;
	}
	
	@Override
	public boolean itemOpened(Object src, Object item) {
		// Generic callback: the item must be a ResourceItem for the cast.
		return openItem(src, (ResourceItem) item);
	}
	
	@Override
	public void itemChanged(Object src, Object item) {
		// Generic callback: the item must be a ResourceItem for the cast.
		onChange(src, (ResourceItem) item);
	}
	
}
