/*
 * Binds the host's item sources to a fixed set of Swing list models. bind subscribes a listener
 * built around each list model to its source and fills every list from that source; unbind removes
 * the same listeners and empties the lists. The 25 list models are created once, and each getter
 * returns the same model on every call, so views that hold them stay valid across bind and unbind.
 * The remaining getters instead build a new list object around a host collection or provider on
 * each call. bind and unbind are meant to alternate; calling bind twice calls addListener twice
 * for every listener.
 */
package nl.gallafen.train.swing.editor5;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.StationModel;
import nl.gallafen.train.swing.data.lists.RelayList;
import nl.gallafen.train.swing.data.lists.StationList;
import nl.gallafen.train.swing.data.lists.TrainTypeFactoryList;
import nl.gallafen.train.swing.data.lists.TrainTypeList;

/**
 * Helper class to bind the local model to the GUI.
 * 
 * @see ItemControls
 */
public final class ModelBundle implements ItemControls {

	/**
	 * One list model per item kind; each field is final, so the instance a view gets from its
	 * getter never changes, and only its items are replaced by bind and cleared by unbind.
	 */
	private final nl.gallafen.train.swing.listener.lists.ConsistListModel consistList = new nl.gallafen.train.swing.listener.lists.ConsistListModel();
	private final nl.gallafen.train.swing.listener.lists.TrainListModel trainList = new nl.gallafen.train.swing.listener.lists.TrainListModel();
	private final nl.gallafen.train.swing.listener.lists.RouteListModel routeList = new nl.gallafen.train.swing.listener.lists.RouteListModel();
	private final nl.gallafen.train.swing.listener.lists.AspectListModel aspectList = new nl.gallafen.train.swing.listener.lists.AspectListModel();
	private final nl.gallafen.train.swing.listener.lists.TurnoutListModel turnoutList = new nl.gallafen.train.swing.listener.lists.TurnoutListModel();
	private final nl.gallafen.train.swing.listener.lists.SidingListModel sidingList = new nl.gallafen.train.swing.listener.lists.SidingListModel();
	private final nl.gallafen.train.swing.listener.lists.BridgeListModel bridgeList = new nl.gallafen.train.swing.listener.lists.BridgeListModel();
	private final nl.gallafen.train.swing.listener.lists.YardListModel yardList = new nl.gallafen.train.swing.listener.lists.YardListModel();
	private final nl.gallafen.train.swing.listener.lists.SpurListModel spurList = new nl.gallafen.train.swing.listener.lists.SpurListModel();
	private final nl.gallafen.train.swing.listener.lists.CrossingListModel crossingList = new nl.gallafen.train.swing.listener.lists.CrossingListModel();
	private final nl.gallafen.train.swing.listener.lists.DecouplerListModel decouplerList = new nl.gallafen.train.swing.listener.lists.DecouplerListModel();
	private final nl.gallafen.train.swing.listener.lists.BoosterListModel boosterList = new nl.gallafen.train.swing.listener.lists.BoosterListModel();
	private final nl.gallafen.train.swing.listener.lists.TrackrouteListModel trackrouteList = new nl.gallafen.train.swing.listener.lists.TrackrouteListModel();
	private final nl.gallafen.train.swing.listener.lists.RoadListModel roadList = new nl.gallafen.train.swing.listener.lists.RoadListModel();
	private final nl.gallafen.train.swing.listener.lists.JunctionListModel junctionList = new nl.gallafen.train.swing.listener.lists.JunctionListModel();
	private final nl.gallafen.train.swing.listener.lists.TrackListModel trackList = new nl.gallafen.train.swing.listener.lists.TrackListModel();
	private final nl.gallafen.train.swing.listener.lists.OccupancyListModel occupancyList = new nl.gallafen.train.swing.listener.lists.OccupancyListModel();
	private final nl.gallafen.train.swing.listener.lists.ReportListModel reportList = new nl.gallafen.train.swing.listener.lists.ReportListModel();
	private final nl.gallafen.train.swing.listener.lists.SignalBoxListModel signalBoxList = new nl.gallafen.train.swing.listener.lists.SignalBoxListModel();
	private final nl.gallafen.train.swing.listener.lists.LayoutListModel layoutList = new nl.gallafen.train.swing.listener.lists.LayoutListModel();
	private final nl.gallafen.train.swing.listener.lists.BlockListModel blockList = new nl.gallafen.train.swing.listener.lists.BlockListModel();
	private final nl.gallafen.train.swing.listener.lists.SectionListModel sectionList = new nl.gallafen.train.swing.listener.lists.SectionListModel();
	private final nl.gallafen.train.swing.listener.lists.PlatformListModel platformList = new nl.gallafen.train.swing.listener.lists.PlatformListModel();
	private final nl.gallafen.train.swing.listener.lists.ItemListModel itemList = new nl.gallafen.train.swing.listener.lists.ItemListModel();
	private final nl.gallafen.train.swing.listener.lists.ActionListModel actionList = new nl.gallafen.train.swing.listener.lists.ActionListModel();

	/**
	 * Each listener is built around one list model from the block above, and the pairing does not
	 * always follow the class names: the CrossingListener holds spurList, the LocoListener holds
	 * crossingList and the StationListener holds actionList, so when changing one kind, follow the
	 * list variable.
	 */
	private final nl.gallafen.train.swing.listeners.ConsistListener consistListener = new nl.gallafen.train.swing.listeners.ConsistListener(consistList);
	private final nl.gallafen.train.swing.listeners.TrainListener trainListener = new nl.gallafen.train.swing.listeners.TrainListener(trainList);
	private final nl.gallafen.train.swing.listeners.RouteListener routeListener = new nl.gallafen.train.swing.listeners.RouteListener(routeList);
	/**
	 * The SwitchListener holds aspectList, which bind fills from the item provider's aspects.
	 */
	private final nl.gallafen.train.swing.listeners.SwitchListener switchListener = new nl.gallafen.train.swing.listeners.SwitchListener(aspectList);
	/**
	 * turnoutList is paired with this forwarder; the TurnoutListener further down holds
	 * boosterList instead.
	 */
	private final nl.gallafen.train.swing.listeners.TurnoutEventForwarder turnoutEventForwarder = new nl.gallafen.train.swing.listeners.TurnoutEventForwarder(turnoutList);
	private final nl.gallafen.train.swing.listeners.SidingListener sidingListener = new nl.gallafen.train.swing.listeners.SidingListener(sidingList);
	private final nl.gallafen.train.swing.listeners.BridgeListener bridgeListener = new nl.gallafen.train.swing.listeners.BridgeListener(bridgeList);
	private final nl.gallafen.train.swing.listeners.YardListener yardListener = new nl.gallafen.train.swing.listeners.YardListener(yardList);
	private final nl.gallafen.train.swing.listeners.CrossingListener crossingListener = new nl.gallafen.train.swing.listeners.CrossingListener(spurList);
	private final nl.gallafen.train.swing.listeners.LocoListener locoListener = new nl.gallafen.train.swing.listeners.LocoListener(crossingList);
	private final nl.gallafen.train.swing.listeners.CarListener carListener = new nl.gallafen.train.swing.listeners.CarListener(decouplerList);
	private final nl.gallafen.train.swing.listeners.TurnoutListener turnoutListener = new nl.gallafen.train.swing.listeners.TurnoutListener(boosterList);
	private final nl.gallafen.train.swing.listeners.WagonListener wagonListener = new nl.gallafen.train.swing.listeners.WagonListener(trackrouteList);
	private final nl.gallafen.train.swing.listeners.RoadListener roadListener = new nl.gallafen.train.swing.listeners.RoadListener(roadList);
	private final nl.gallafen.train.swing.listeners.JunctionListener junctionListener = new nl.gallafen.train.swing.listeners.JunctionListener(junctionList);
	private final nl.gallafen.train.swing.listeners.TrackListener trackListener = new nl.gallafen.train.swing.listeners.TrackListener(trackList);
	/**
	 * The BlockListener holds occupancyList, while blockList belongs to the SectionListener and
	 * sectionList to the SpurListener.
	 */
	private final nl.gallafen.train.swing.listeners.BlockListener blockListener = new nl.gallafen.train.swing.listeners.BlockListener(occupancyList);
	private final nl.gallafen.train.swing.listeners.ReportListener reportListener = new nl.gallafen.train.swing.listeners.ReportListener(reportList);
	private final nl.gallafen.train.swing.listeners.SignalBoxListener signalBoxListener = new nl.gallafen.train.swing.listeners.SignalBoxListener(signalBoxList);
	private final nl.gallafen.train.swing.listeners.LayoutListener layoutListener = new nl.gallafen.train.swing.listeners.LayoutListener(layoutList);
	private final nl.gallafen.train.swing.listeners.SectionListener sectionListener = new nl.gallafen.train.swing.listeners.SectionListener(blockList);
	private final nl.gallafen.train.swing.listeners.SpurListener spurListener = new nl.gallafen.train.swing.listeners.SpurListener(sectionList);
	private final nl.gallafen.train.swing.listeners.PlatformListener platformListener = new nl.gallafen.train.swing.listeners.PlatformListener(platformList);
	private final nl.gallafen.train.swing.listeners.DepotListener depotListener = new nl.gallafen.train.swing.listeners.DepotListener(itemList);
	private final nl.gallafen.train.swing.listeners.StationListener stationListener = new nl.gallafen.train.swing.listeners.StationListener(actionList);

	/**
	 * The host every source comes from; bind and unbind each ask it for the sources again instead
	 * of keeping them in fields.
	 */
	private final Host dataSource;

	/**
	 * Building the bundle only creates the empty list models and their listeners; nothing is
	 * subscribed or filled until bind.
	 */
	public ModelBundle(Host dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * These getters return the bundle's own list models, empty until bind and again after unbind.
	 */
	@Override
	public nl.gallafen.train.swing.listener.lists.ConsistListModel getConsistList() {
		return this.consistList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.TrainListModel getTrainList() {
		return this.trainList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.RouteListModel getRouteList() {
		return this.routeList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.AspectListModel getAspectList() {
		return this.aspectList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.TurnoutListModel getTurnoutList() {
		return this.turnoutList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.SidingListModel getSidingList() {
		return this.sidingList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.BridgeListModel getBridgeList() {
		return this.bridgeList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.YardListModel getYardList() {
		return this.yardList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.SpurListModel getSpurList() {
		return this.spurList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.CrossingListModel getCrossingList() {
		return this.crossingList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.DecouplerListModel getDecouplerList() {
		return this.decouplerList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.BoosterListModel getBoosterList() {
		return this.boosterList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.TrackrouteListModel getTrackrouteList() {
		return this.trackrouteList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.RoadListModel getRoadList() {
		return this.roadList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.JunctionListModel getJunctionList() {
		return this.junctionList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.TrackListModel getTrackList() {
		return this.trackList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.OccupancyListModel getOccupancyList() {
		return this.occupancyList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.ReportListModel getReportList() {
		return this.reportList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.SignalBoxListModel getSignalBoxList() {
		return this.signalBoxList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.LayoutListModel getLayoutList() {
		return this.layoutList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.BlockListModel getBlockList() {
		return this.blockList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.SectionListModel getSectionList() {
		return this.sectionList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.PlatformListModel getPlatformList() {
		return this.platformList;
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.ItemListModel getItemList() {
		return this.itemList;
	}

	/**
	 * This and the later collection getters wrap what the host returns now in a new LayoutItemList
	 * per call, so two calls give two separate objects; the one LayoutItemList type serves as
	 * signal, feedback, accessory, car, wagon and both kinds of route list.
	 */
	@Override
	public nl.gallafen.train.swing.data.lists.SignalList getSignals() {
		return new LayoutItemList(dataSource.getSignals());
	}

	/**
	 * The turnouts of the running layout, those placed on the switchboard and those read from the
	 * layout file.
	 */
	@Override
	public javax.swing.ListModel getTurnouts() {
		return new LayoutItemList(dataSource.getTurnouts());
	}

	/**
	 * The train types of the running layout; a train type is created here through the layout's factory.
	 */
	@Override
	public TrainTypeList getTrainTypes() {
		// A new factory-backed list is built per call around the host's train type factory.
		return new TrainTypeFactoryList(dataSource.getTrainTypeFactory());
	}

	/**
	 * The stations of the layout, read from its station model each time, so stations added later are
	 * offered too.
	 */
	@Override
	public StationList getStations() {
		// The station model is fetched once here and kept by the returned list, so later changes
		// inside that model show through it, but a model the host hands out later would not.
		final StationModel stations = dataSource.getStationModel();
		return new StationChoices(stations);
	}

	/**
	 * A list model that reads the station model live: size and elements come from getItems() on
	 * each call, and nothing here fires list events, so a view learns of changes only when it asks
	 * again.
	 */
	private static final class StationChoices extends AbstractListModel implements StationList {
		private static final long serialVersionUID = 1L;

		/**
		 * Being transient, the model is left out when this list is serialized, and after
		 * deserialization the field would be null.
		 */
		private final transient StationModel stations;

		StationChoices(StationModel stations) {
			this.stations = stations;
		}

		@Override
		public int getSize() {
			return stations.getItems().size();
		}

		@Override
		public Object getElementAt(int index) {
			// getItems() is copied into an ArrayList on every call so it can be indexed, with
			// elements in the collection's iteration order; with 40 stations each lookup copies 40
			// references, and an index at or past the size throws IndexOutOfBoundsException.
			return new ArrayList<Object>(stations.getItems()).get(index);
		}
	}

	@Override
	public nl.gallafen.train.swing.models.lists.FeedbackList getFeedbacks() {
		return new LayoutItemList(dataSource.getFeedbacks());
	}

	@Override
	public nl.gallafen.train.swing.selection.lists.AccessoryList getAccessories() {
		return new LayoutItemList(dataSource.getAccessories());
	}

	@Override
	public nl.gallafen.train.swing.data.lists.CarList getCars() {
		return new LayoutItemList(dataSource.getCars());
	}

	@Override
	public nl.gallafen.train.swing.data.lists.WagonList getWagons() {
		return new LayoutItemList(dataSource.getWagons());
	}

	/**
	 * The routes of the running layout.
	 */
	@Override
	public nl.gallafen.train.swing.models.lists.RouteList getTrainRoutes() {
		return new LayoutItemList(dataSource.getRoutes());
	}

	/**
	 * The car routes of the running layout.
	 */
	@Override
	public nl.gallafen.train.swing.models.lists.RouteList getCarRoutes() {
		return new LayoutItemList(dataSource.getCarRoutes());
	}

	/**
	 * getCarRoutes and this method both wrap the host's car routes; they differ only in the list
	 * interface they return.
	 */
	@Override
	public nl.gallafen.train.swing.data.lists.RouteList getCarRouteList() {
		return new LayoutItemList(dataSource.getCarRoutes());
	}

	/**
	 * The relays placed on the switchboards of the layout, as its item provider holds them now.
	 */
	@Override
	public RelayList getRelays() {
		// The item provider itself is kept, not its relay list, so each call on the returned model
		// reads getRelays() again.
		return new RelayChoices(dataSource.getItemProvider());
	}

	private static final class RelayChoices extends AbstractListModel implements RelayList {
		private static final long serialVersionUID = 1L;

		private final transient ItemProvider provider;

		RelayChoices(ItemProvider provider) {
			this.provider = provider;
		}

		@Override
		public int getSize() {
			// Size and element are each read from the provider when called, so if the relays
			// change between getSize and getElementAt, an index that was valid a moment ago can
			// fail.
			return provider.getRelays().size();
		}

		@Override
		public Object getElementAt(int index) {
			return provider.getRelays().get(index);
		}
	}

	@Override
	public nl.gallafen.train.swing.listener.lists.ActionListModel getActionList() {
		return this.actionList;
	}

	/**
	 * Subscribe to change events and populate item lists.
	 */
	@Override
	public void bind() {
		// bind models
		final nl.gallafen.train.model.ConsistSource consistSource = dataSource.getConsistSource();
		// Each source is fetched once so the object that gets a listener is the same one that
		// fills its list; all listeners are added before any list is filled, so a change made
		// between the two steps still reaches its listener.
		final nl.gallafen.train.model.TrainSource trainSource = dataSource.getTrainSource();
		// This one provider serves nine listeners and nine lists: routes from getItems, then
		// aspects, turnouts, sidings, bridges, yards, spurs, crossings and decouplers from their
		// own getters.
		final nl.gallafen.train.model.ItemProvider itemProvider = dataSource.getItemProvider();
		final nl.gallafen.train.model.BoosterSource boosterSource = dataSource.getBoosterSource();
		final nl.gallafen.train.model.TrackrouteSource trackrouteSource = dataSource.getTrackrouteSource();
		final nl.gallafen.train.model.JunctionSource junctionSource = dataSource.getJunctionSource();
		final nl.gallafen.train.model.RoadSource roadSource = dataSource.getRoadSource();
		final nl.gallafen.train.model.OccupancySource occupancySource = dataSource.getOccupancySource();
		final nl.gallafen.train.model.ReportSource reportSource = dataSource.getReportSource();
		final nl.gallafen.train.model.CarFactory carFactory = dataSource.getCarFactory();
		final nl.gallafen.train.model.RouteTable routeTable = dataSource.getRouteTable();
		final nl.gallafen.train.model.LayoutSource layoutSource = dataSource.getLayoutSource();
		final nl.gallafen.train.model.BlockProvider blockProvider = dataSource.getBlockProvider();
		final nl.gallafen.train.model.SpurSource spurSource = dataSource.getSpurSource();
		final nl.gallafen.train.model.ItemSource itemSource = dataSource.getItemSource();
		final nl.gallafen.train.model.DepotSource depotSource = dataSource.getDepotSource();
		final nl.gallafen.train.model.ActionProvider actionProvider = dataSource.getActionProvider();
		// add listeners for model change notifications
		consistSource.addListener(this.consistListener);
		trainSource.addListener(this.trainListener);
		itemProvider.addListener(this.routeListener);
		itemProvider.addListener(this.switchListener);
		itemProvider.addListener(this.turnoutEventForwarder);
		itemProvider.addListener(this.sidingListener);
		itemProvider.addListener(this.bridgeListener);
		itemProvider.addListener(this.yardListener);
		itemProvider.addListener(this.crossingListener);
		itemProvider.addListener(this.locoListener);
		itemProvider.addListener(this.carListener);
		// The TurnoutListener goes on the booster source and the WagonListener on the trackroute
		// source, matching the lists they hold.
		boosterSource.addListener(this.turnoutListener);
		trackrouteSource.addListener(this.wagonListener);
		junctionSource.addListener(this.junctionListener);
		roadSource.addListener(this.roadListener);
		occupancySource.addListener(this.blockListener);
		reportSource.addListener(this.reportListener);
		// The SignalBoxListener subscribes to the car factory, whose items also fill
		// signalBoxList.
		carFactory.addListener(this.signalBoxListener);
		// The TrackListener subscribes to the route table, which also fills trackList.
		routeTable.addListener(this.trackListener);
		layoutSource.addListener(this.layoutListener);
		// blockProvider feeds the SectionListener and blockList, and spurSource below feeds the
		// SpurListener and sectionList.
		blockProvider.addListener(this.sectionListener);
		spurSource.addListener(this.spurListener);
		itemSource.addListener(this.platformListener);
		depotSource.addListener(this.depotListener);
		actionProvider.addListener(this.stationListener);
		// populate resource lists
		this.consistList.setItems(consistSource.getItems());
		this.trainList.setItems(trainSource.getItems());
		// routeList takes the provider's general getItems(), while the other item provider lists
		// use the typed getters.
		this.routeList.setItems(itemProvider.getItems());
		this.aspectList.setItems(itemProvider.getAspects());
		this.turnoutList.setItems(itemProvider.getTurnouts());
		this.sidingList.setItems(itemProvider.getSidings());
		this.bridgeList.setItems(itemProvider.getBridges());
		this.yardList.setItems(itemProvider.getYards());
		// spurList and crossingList are filled from getSpurs and getCrossings; their listeners are
		// the CrossingListener and the LocoListener.
		this.spurList.setItems(itemProvider.getSpurs());
		this.crossingList.setItems(itemProvider.getCrossings());
		this.decouplerList.setItems(itemProvider.getDecouplers());
		this.boosterList.setItems(boosterSource.getItems());
		this.trackrouteList.setItems(trackrouteSource.getItems());
		this.roadList.setItems(roadSource.getItems());
		this.junctionList.setItems(junctionSource.getItems());
		this.trackList.setItems(routeTable.getItems());
		this.occupancyList.setItems(occupancySource.getItems());
		this.reportList.setItems(reportSource.getItems());
		this.signalBoxList.setItems(carFactory.getItems());
		this.layoutList.setItems(layoutSource.getItems());
		this.blockList.setItems(blockProvider.getItems());
		this.sectionList.setItems(spurSource.getItems());
		this.platformList.setItems(itemSource.getItems());
		this.itemList.setItems(depotSource.getItems());
		// Every list model field is filled in this block; a new kind needs its list, its listener,
		// an addListener and a setItems line here, and the matching removeListener and clearItems
		// lines in unbind.
		this.actionList.setItems(actionProvider.getItems());
	}

	/**
	 * Unsubscribe from change events and empty item lists.
	 */
	@Override
	public void unbind() {
		// bind models
		final nl.gallafen.train.model.ItemProvider itemProvider = dataSource.getItemProvider();
		// remove listeners for model change notifications
		dataSource.getConsistSource().removeListener(this.consistListener);
		// Sources are asked from the host again rather than kept from bind, so each listener is
		// removed from the source the host returns now; only the item provider is fetched once,
		// for its nine removals.
		dataSource.getTrainSource().removeListener(this.trainListener);
		itemProvider.removeListener(this.routeListener);
		itemProvider.removeListener(this.switchListener);
		itemProvider.removeListener(this.turnoutEventForwarder);
		itemProvider.removeListener(this.sidingListener);
		itemProvider.removeListener(this.bridgeListener);
		itemProvider.removeListener(this.yardListener);
		itemProvider.removeListener(this.crossingListener);
		itemProvider.removeListener(this.locoListener);
		itemProvider.removeListener(this.carListener);
		dataSource.getTrackrouteSource().removeListener(this.wagonListener);
		dataSource.getBoosterSource().removeListener(this.turnoutListener);
		dataSource.getRoadSource().removeListener(this.roadListener);
		dataSource.getJunctionSource().removeListener(this.junctionListener);
		dataSource.getRouteTable().removeListener(this.trackListener);
		dataSource.getOccupancySource().removeListener(this.blockListener);
		dataSource.getReportSource().removeListener(this.reportListener);
		dataSource.getCarFactory().removeListener(this.signalBoxListener);
		dataSource.getLayoutSource().removeListener(this.layoutListener);
		dataSource.getBlockProvider().removeListener(this.sectionListener);
		dataSource.getSpurSource().removeListener(this.spurListener);
		dataSource.getItemSource().removeListener(this.platformListener);
		dataSource.getDepotSource().removeListener(this.depotListener);
		dataSource.getActionProvider().removeListener(this.stationListener);
		// clear resource lists
		this.consistList.clearItems();
		// Lists are emptied only after all listeners are removed, so no event arriving through
		// these listeners can refill a list once it is cleared.
		this.trainList.clearItems();
		this.routeList.clearItems();
		this.aspectList.clearItems();
		this.turnoutList.clearItems();
		this.sidingList.clearItems();
		this.bridgeList.clearItems();
		this.yardList.clearItems();
		this.spurList.clearItems();
		this.crossingList.clearItems();
		this.decouplerList.clearItems();
		this.boosterList.clearItems();
		this.trackrouteList.clearItems();
		this.roadList.clearItems();
		this.junctionList.clearItems();
		this.trackList.clearItems();
		this.occupancyList.clearItems();
		this.reportList.clearItems();
		this.signalBoxList.clearItems();
		this.layoutList.clearItems();
		this.blockList.clearItems();
		this.sectionList.clearItems();
		this.platformList.clearItems();
		this.itemList.clearItems();
		// The last of the 25 lists; after this the bundle is back in its unbound state and can be
		// bound again.
		this.actionList.clearItems();
	}

}
