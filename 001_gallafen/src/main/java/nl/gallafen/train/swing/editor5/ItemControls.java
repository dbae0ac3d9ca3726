package nl.gallafen.train.swing.editor5;

/**
 * Provides access to the item component lists.
 */
interface ItemControls {
	/**
	 * Each getter returns the list for one kind of layout component; implementations decide
	 * whether the list is shared or newly built.
	 */
	public nl.gallafen.train.swing.listener.lists.SignalList getSignalList();

	public nl.gallafen.train.swing.listener.lists.LightList getLightList();

	public nl.gallafen.train.swing.listener.lists.SensorList getSensorList();

	public nl.gallafen.train.swing.listener.lists.AspectList getAspectList();

	public nl.gallafen.train.swing.listener.lists.TurnoutList getTurnoutList();

	public nl.gallafen.train.swing.listener.lists.RelayList getRelayList();

	public nl.gallafen.train.swing.listener.lists.LaneList getLaneList();

	public nl.gallafen.train.swing.listener.lists.IntersectionList getIntersectionList();

	public nl.gallafen.train.swing.listener.lists.StationList getStationList();

	public nl.gallafen.train.swing.listener.lists.CrossingList getCrossingList();

	public nl.gallafen.train.swing.listener.lists.DecouplerList getDecouplerList();

	public nl.gallafen.train.swing.listener.lists.TrackrouteList getTrackrouteList();

	public nl.gallafen.train.swing.listener.lists.BoosterList getBoosterList();

	public nl.gallafen.train.swing.listener.lists.RouteList getRouteList();

	public nl.gallafen.train.swing.listener.lists.TurntableList getTurntableList();

	public nl.gallafen.train.swing.listener.lists.SoundList getSoundList();
	
	public nl.gallafen.train.swing.listener.lists.TrainList getTrainList();

	public nl.gallafen.train.swing.listener.lists.WagonList getWagonList();

	public nl.gallafen.train.swing.listener.lists.ShiftTableList getShiftTableList();

	public nl.gallafen.train.swing.listener.lists.AccessoryList getAccessoryList();

	public nl.gallafen.train.swing.listener.lists.BlockList getBlockList();

	public nl.gallafen.train.swing.listener.lists.LocomotiveList getLocomotiveList();

	public nl.gallafen.train.swing.listener.lists.FeedbackList getFeedbackList();

	public nl.gallafen.train.swing.listener.lists.TransferTableList getTransferTableList();

	public nl.gallafen.train.swing.listener.lists.ActionList getActionList();

	/**
	 * Reloads the item lists.
	 */
	public void reload();

	/**
	 * Removes all items from the interface.
	 */
	public void clearItems();
}
