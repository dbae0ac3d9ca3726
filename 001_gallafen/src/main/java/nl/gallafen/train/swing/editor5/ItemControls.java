package nl.gallafen.train.swing.editor5;

/**
 * Provides access to the item component lists.
 */
interface ItemControls {
	/**
	 * Each getter returns the list for one kind of layout component; implementations decide
	 * whether the list is shared or newly built.
	 */
	public nl.gallafen.train.swing.listener.lists.ConsistListModel getConsistList();

	public nl.gallafen.train.swing.listener.lists.TrainListModel getTrainList();

	public nl.gallafen.train.swing.listener.lists.RouteListModel getRouteList();

	public nl.gallafen.train.swing.listener.lists.AspectListModel getAspectList();

	public nl.gallafen.train.swing.listener.lists.TurnoutListModel getTurnoutList();

	public nl.gallafen.train.swing.listener.lists.SidingListModel getSidingList();

	public nl.gallafen.train.swing.listener.lists.BridgeListModel getBridgeList();

	public nl.gallafen.train.swing.listener.lists.YardListModel getYardList();

	public nl.gallafen.train.swing.listener.lists.SpurListModel getSpurList();

	public nl.gallafen.train.swing.listener.lists.CrossingListModel getCrossingList();

	public nl.gallafen.train.swing.listener.lists.DecouplerListModel getDecouplerList();

	public nl.gallafen.train.swing.listener.lists.BoosterListModel getBoosterList();

	public nl.gallafen.train.swing.listener.lists.TrackrouteListModel getTrackrouteList();

	public nl.gallafen.train.swing.listener.lists.RoadListModel getRoadList();

	public nl.gallafen.train.swing.listener.lists.JunctionListModel getJunctionList();

	public nl.gallafen.train.swing.listener.lists.TrackListModel getTrackList();

	public nl.gallafen.train.swing.listener.lists.OccupancyListModel getOccupancyList();

	public nl.gallafen.train.swing.listener.lists.ReportListModel getReportList();

	public nl.gallafen.train.swing.listener.lists.SignalBoxListModel getSignalBoxList();

	public nl.gallafen.train.swing.listener.lists.LayoutListModel getLayoutList();

	public nl.gallafen.train.swing.listener.lists.BlockListModel getBlockList();

	public nl.gallafen.train.swing.listener.lists.SectionListModel getSectionList();

	public nl.gallafen.train.swing.listener.lists.PlatformListModel getPlatformList();

	public nl.gallafen.train.swing.listener.lists.ItemListModel getItemList();

	public nl.gallafen.train.swing.listener.lists.ActionListModel getActionList();

	/**
	 * The lists the action and condition editors choose from: the lists above.
	 */
	public default nl.gallafen.train.swing.listener.lists.AspectListModel getAspects() {
		return getAspectList();
	}

	public default nl.gallafen.train.swing.listener.lists.TrainListModel getTrains() {
		return getTrainList();
	}

	public default nl.gallafen.train.swing.listener.lists.BlockListModel getBlocks() {
		return getBlockList();
	}

	public default nl.gallafen.train.swing.listener.lists.RouteListModel getRoutes() {
		return getRouteList();
	}

	public default nl.gallafen.train.swing.listener.lists.CrossingListModel getCrossings() {
		return getCrossingList();
	}

	public default nl.gallafen.train.swing.listener.lists.BoosterListModel getBoosters() {
		return getBoosterList();
	}

	public javax.swing.ListModel getTurnouts();

	public default nl.gallafen.train.swing.listener.lists.DecouplerListModel getDecouplers() {
		return getDecouplerList();
	}

	public default nl.gallafen.train.swing.listener.lists.TrackrouteListModel getTrackRoutes() {
		return getTrackrouteList();
	}

	/**
	 * The elements without an editor of their own kind: the turnouts.
	 */
	public default javax.swing.ListModel getElements() {
		return getTurnouts();
	}

	/**
	 * The layout's feedbacks, signals, relays, train types, accessories, cars, car routes, train
	 * routes, wagons and stations.
	 */
	public nl.gallafen.train.swing.models.lists.FeedbackList getFeedbacks();

	public nl.gallafen.train.swing.data.lists.SignalList getSignals();

	public nl.gallafen.train.swing.data.lists.RelayList getRelays();

	public nl.gallafen.train.swing.data.lists.TrainTypeList getTrainTypes();

	public nl.gallafen.train.swing.selection.lists.AccessoryList getAccessories();

	public nl.gallafen.train.swing.data.lists.CarList getCars();

	public nl.gallafen.train.swing.models.lists.RouteList getCarRoutes();

	public nl.gallafen.train.swing.models.lists.RouteList getTrainRoutes();

	public nl.gallafen.train.swing.data.lists.WagonList getWagons();

	public nl.gallafen.train.swing.data.lists.StationList getStations();

	/**
	 * The car routes as the car route change editor offers them when no car is chosen.
	 */
	public nl.gallafen.train.swing.data.lists.RouteList getCarRouteList();

	/**
	 * The lists below are kept by no list of this interface: they are empty unless the
	 * implementation holds them.
	 */

	public default nl.gallafen.train.swing.data.lists.DocumentList getDocuments() {
		return EmptyItemList.INSTANCE;
	}

	public default nl.gallafen.train.swing.data.lists.DisplayList getDisplays() {
		return EmptyItemList.INSTANCE;
	}

	public default javax.swing.ListModel getFiles() {
		return EmptyItemList.INSTANCE;
	}

	public default javax.swing.ListModel getNotes() {
		return EmptyItemList.INSTANCE;
	}

	/**
	 * The file the save action writes the layout to; null for the file the layout was read from.
	 */
	public default java.io.File getSaveTarget() {
		return null;
	}

	/**
	 * Subscribes to the change events and fills the item lists.
	 */
	public void bind();

	/**
	 * Unsubscribes from the change events and empties the item lists.
	 */
	public void unbind();
}
