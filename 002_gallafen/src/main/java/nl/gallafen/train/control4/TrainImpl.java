/*
 * A concrete train that keeps its derived state in step with the vehicles, route object, route
 * selection and permission blocks it references. Listener sets and a block watcher observe those
 * objects. applyProperty swaps their contents when TYPE, ROUTES, PERMISSIONS or COMPOSITION
 * changes, and the listeners call back into the package-private on* and update* methods. A consist
 * change relinks vehicles and recomputes length, orientation, feedback offsets, speed limit and
 * permissions; a lead change also clears the position scheduler and may carry the old lead's block
 * position over.
 */
package nl.gallafen.train.control4;

import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.BlockOption;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.RouteElement;
import nl.gallafen.train.model.RouteSelection;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainUtils;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.TrainWeight;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.EqualityHelper;

public final class TrainImpl extends Train {
	private static final Logger logger = Logger.getLogger(TrainImpl.class.getName());
	
	private final LocationAttributeSetter blocks = new LocationAttributeSetter(new BlockListener2(this));
	/**
	 * Watches the consist's decoder locomotives; setNodes also reports additions and removals to
	 * vehicleListener, which links them to this train.
	 */
	private final SpeedFeedbackAdapter vehicles = new SpeedFeedbackAdapter(new VehicleListener(this));
	private final SignalAttributeApplier engines;
	private final SignalAttributeSetter routes;
	private final BlockWatcher layout;
	private final Listener vehicleListener = new VehicleLinker(this);
	private final Listener engineListener;

	/**
	 * Cleared whenever the lead changes, the control block changes, the cab state is cleared or
	 * the train is disposed.
	 */
	private final PositionScheduler routing;


	public TrainImpl(String route, String name, boolean controlling) {
		super(route, name, controlling);
		engines = new SignalAttributeApplier(new EngineListener(this));
		engineListener = new EngineLinker(this);
		routes = new SignalAttributeSetter(new RouteListener(this));
		layout = new BlockWatcher(new LayoutListener(this));
		routing = new PositionScheduler(this);
	}

	public PositionScheduler getRouting() {
		return routing;
	}

	
	void onStationChanged(VehicleModel vehicle, String station) {
		// The rename applies only if station equals the current name; with no context the
		// uniqueness check against the registry is skipped.
		if (!getName().equals(station)) {
			return;
		}
		
		String newStationName = vehicle.getName();
		TrainContext tc = getContext();
		if (tc != null && tc.getTrainRegistry().get(newStationName) != null) {
			return;
		}
		
		setStoredName(newStationName);
	}
	
	void onStationCodeChanged(VehicleModel vehicle, String station) {
		// The description follows the vehicle only if the train shares its name and still carries
		// the description passed in as station.
		if (getName().equals(vehicle.getName()) && getDescription().equals(station)) {
			setDescription(vehicle.getDescription());
		}
	}

	void onGaugeChanged(WagonDetails wagon, Gauge oldGauge) {
		Gauge currentGauge = getMotion();
		// Identity comparison: the train follows only if its gauge is the same object as the
		// wagon's old gauge and differs from the new one.
		if (currentGauge != oldGauge) {
			return;
		}
		
		Gauge newGauge = wagon.getGauge();
		if (currentGauge == newGauge) {
			return;
		}
		
		// Only follow the new gauge when every other active entry already uses it
		for (TrainSegment entry : (Iterable<TrainSegment>) getTimetable().getEntries()) {
			// Absent entries and entries that are not DirectedTrackItem do not block the change.
			if (!entry.isPresent() || !(entry instanceof DirectedTrackItem)) {
				continue;
			}

			DirectedTrackItem item = (DirectedTrackItem) entry;
			if (item.getElement() != wagon && item.getGauge() != newGauge) {
				return;
			}
		}

		setMotion(newGauge);
	}
	
	void onCabinChanged(WagonDetails wagon) {
		Consist currentConsist = getTimetable();
		// Wagons outside the current consist are ignored; otherwise the value is rebuilt from the
		// whole consist, not from this wagon.
		if (!currentConsist.contains(wagon)) {
			return;
		}
		
		setReservation(currentConsist.getOrientation());
	}

	void onFeedbackOffsetsChanged(WagonDetails wagon) {
		Consist currentConsist = getTimetable();
		if (!currentConsist.contains(wagon)) {
			return;
		}
		
		setOrders(currentConsist.getFeedbackOffsets());
	}
	
	void onLengthChanged(WagonDetails wagon) {
		Consist currentConsist = getTimetable();
		if (!currentConsist.contains(wagon)) {
			return;
		}
		
		setSpeed(currentConsist.getTotalLength());
	}
	
	void onSpeedLimitChanged(WagonDetails wagon) {
		Consist cm = getTimetable();
		// A null wagon marks a consist-wide recompute requested by the train itself, so the
		// membership check is skipped.
		if (wagon != null && !cm.contains(wagon)) {
			return;
		}
		
		TrainType2 block = getRoute();
		SpeedLimit limit = cm.getSpeedLimit();
		if (block != null) {
			// The consist's limit is merged with the route object's limit when one is set, and the
			// consist then applies the merged result.
			limit = limit.merge(block.getSpeedLimit());
		}
		
		setSpeedLimit(cm.applySpeedLimit(limit));
	}
	
	void onPermissionsChanged(WagonDetails wagon) {
		Consist cm = getTimetable();
		if (wagon != null && !cm.contains(wagon)) {
			return;
		}

		BlockAccess mobile = cm.combinePermissions(getDriver());
		// The combination of vehicle permissions and the train's BlockAccess is stored as the
		// COMBINED_PERMISSIONS value.
		putValue(TrainProperty2.COMBINED_PERMISSIONS, mobile);
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest(getName() + " : " + mobile);
		}
	}
	
	void onActiveChanged(WagonDetails wagon) {
		// Each recompute repeats the consist membership check on its own.
		onFeedbackOffsetsChanged(wagon);
		onLengthChanged(wagon);
		onSpeedLimitChanged(wagon);
		onPermissionsChanged(wagon);
		onCabinChanged(wagon);
		
		if (getTimetable().findFirstVehicleEntry() == null) {
			setActive(false);
		}
	}
	

	/**
	 * Overrides the link just set by the linker with the controller of the block that controls
	 * this train; nothing changes if either one is missing.
	 */
	void sendToPlayer(Locomotive loco) {
		Block2 control = getBlockReservation().getControl();
		if (control != null) {
			Controller controller = control.getTrain();
			if (controller != null) {
				loco.setTrain(controller);
			}
		}
	}
	
	void onSpeedChanged(DecoderLocomotive vehicle, int delta) {
		Consist currentConsist = getTimetable();

		// Only the lead locomotive's speed steps drive the train's speed.
		if (currentConsist.getLeadLocomotive() != vehicle) {
			return;
		}

		int steps = vehicle.getSpeed3();
		float newSpeed = TrainSpeeds.speedAtSteps(vehicle, steps);
		TrainListener listener = (TrainListener) getContainer(); 
		
		// Without a TrainListener container the speed only goes to isSpeedAbove; with one, it is
		// pushed only when it differs from getAcceleration().
		if (listener == null) {
			isSpeedAbove(newSpeed);
		} else if (getAcceleration() != newSpeed) {
			listener.setSpeed(this, newSpeed);
		}

		// Example: steps 5 with delta -2 fires fireTrainChanged; steps 0 with delta 3 fires
		// fireTrainUpdated; steps 5 with delta 2 fires nothing.
		if (steps > 0) {
			if (delta <= 0) {
				fireTrainChanged();
			}
		} else if (delta > 0) {
			fireTrainUpdated();
		}
	}
	
	 void onRollingStockUpdated(DecoderLocomotive loco) {
		 setTrackSpeed(loco.getTrackSpeed());
	 }

	 @Override
	 protected void onStateChanged(LayoutBlockReservation oldMode, final LayoutBlockReservation newMode) {
			Block2 tb = newMode.getControl();
			// Identity check: nothing happens unless the control block really changed, and a
			// change to none still clears the scheduler.
			if (tb == oldMode.getControl()) {
				return;
			}

			if (tb != null) {
				getTimetable().forEachVehicle(item -> TrainUtils.canUse(item.getElement(), tb));
			}
			
			this.routing.clear();
	 }


	protected void handleDecoupling(WagonDetails wagon, int oldCabin) {
		SparseTable channels = wagon.getSoundGroup();
		
		// A negative oldCabin applies every channel whose key starts with "decouple" and whose
		// index is one of the wagon's decouplers. Otherwise only that index is applied, if it is a
		// decoupler with such a channel.
		if (oldCabin < 0) {
			channels.forEach((channel, seg) -> {
				if (channel.getKey().startsWith("decouple") && wagon.getDecouplers().contains(seg)) {
					applyDecouple(wagon, channel);
				}
			});
		} else {
			if (!wagon.getDecouplers().contains(oldCabin)) {
				return;
			}
			
			Channel channel = channels.get(oldCabin);
			if (channel == null || !channel.getKey().startsWith("decouple")) {
				return;
			}
			
			applyDecouple(wagon, channel);
		}
	}

	final void applyDecouple(WagonDetails trigger, Channel channel) {
		// Computes a split index and asks the control block to enter a new train from it; a
		// trigger outside the consist or a missing control block does nothing.
		Consist currentConsist = getTimetable();
		int index = currentConsist.indexOf(trigger);
		if (index < 0) {
			return;
		}

		Block2 control = getBlockReservation().getControl();
		if (control == null) {
			return;
		}

		String general = channel.getKey();

		// A plain "decouple" splits after the trigger when the train runs forward, otherwise
		// before it; for example, trigger index 2 going forward gives a split at 3.
		if (general.equals("decouple")) {
			if (getTrainLocation().isForward()) {
				++index;
			}
		} else {
			TrainSegment entry = currentConsist.getEntries().get(index);
			Direction2 direction = entry.getDirection();

			// Side-specific keys use the trigger entry's own direction: ".front" splits after it
			// when the entry is backward, and any other key splits after it when the entry is
			// forward.
			if (general.endsWith(".front")) {
				if (direction.isBackward()) {
					++index;
				}
			} else {
				if (direction.isForward()) {
					++index;
				}
			}

		}

		// An index of 0 or size would leave one part empty, so no split is made; for example, size
		// 4 with the last entry splitting after itself gives 4, which is ignored.
		if (index > 0 && index < currentConsist.size()) {
			control.enterTrainAt(this, index);
		}
	}
	
	void onBlockRemoved(TrainType2 block) {
		if (getRoute() == block) {
			setRoute((TrainType) null);
		}
	}

	void updateVehicle(DecoderLocomotive disconnectedVehicle) {
		Consist c = getTimetable();
		setTimetable(c.removeLocomotive(disconnectedVehicle));
	}

	void updateEngine(TrainVehicle disconnectedTrain) {
		Consist c = getTimetable();
		setTimetable(c.removeWagon(disconnectedTrain));
	}
	
	void addLayoutSegment(Block2 tr) {
		// applyProperty calls this with null after a ROUTES change.
		setDriver(getDriver().removeBlock(tr));
	}

	void updateRoute(RouteElement s) {
		RouteSelection set = getCabState();
		RouteSelection newSet = set.removeElement(s);
		// Identity comparison, so an unchanged selection is not stored again.
		if (set == newSet) {
			return;
		}
		
		setCabState(newSet);
	}

	void applyPosition(DirectedTrackItem item) {
		if (item != null) {
			setTrainLocation(item.getDirectedTrack());
		}
	}


	@Override
	public void clearCabState() {
		// Clears the scheduler, queues a reverse release on the block reservation, then has
		// TrainHelper recompute the route.
		this.routing.clear();
		addUpdate(ml -> ((LayoutBlockReservation) ml).reverseRelease());
		TrainHelper.updateRoute(this);
	}
	
	protected void applyProperty(TrainProperty2 property, Object value) {
		// Listener sets and derived values are updated before the base class's onValueChanged
		// runs.
		switch (property) {
		case TYPE:
			replaceBlock((TrainType) value, getRoute());
			break;
			
		case ROUTES:
			replaceRoutes((RouteSelection) value, getCabState());
			addLayoutSegment((Block2) null);
			break;
			
		case PERMISSIONS:
			replacePermissions((BlockAccess) value, getDriver());
			break;

		case COMPOSITION:
			replaceComposition((Consist) value, getTimetable());
			break;
			
		default:
		}

		super.onValueChanged(property, value);
	}

	private void replaceBlock(TrainType2 was, TrainType2 now) {
		// The speed limit is recomputed because the route object's limit is merged into it.
		this.blocks.addAndRemove(was, now);
		onSpeedLimitChanged((WagonDetails) null);
	}

	private void replaceRoutes(RouteSelection was, RouteSelection now) {
		this.routes.setNodes(now, null);
	}

	private void replacePermissions(BlockAccess was, BlockAccess now) {
		// The return value is only logged; permissions are recomputed either way.
		if (this.layout.update(now, null)) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Blocks changed for train " + getName());
			}
		}
		
		onPermissionsChanged((WagonDetails) null);
	}

	private void replaceComposition(Consist was, Consist now) {
		this.vehicles.setNodes(now.asLocomotiveView(), this.vehicleListener);
		this.engines.setNodes(now.asWagonView(), this.engineListener);
		updateLinks(now);

		LocomotiveItem oldLead = was.getLeadEntry();
		LocomotiveItem newLead = now.getLeadEntry();
		// Null-safe comparison. On a lead change with both consists non-empty, the old lead's
		// block position is carried over when there is no new lead or the new lead keeps the entry
		// it already had.
		if (!EqualityHelper.areEqual(oldLead, newLead)) {
			routing.clear();
			
			if (!was.isEmpty() && !now.isEmpty()) {
				if (newLead == null || newLead.equals(was.getLocomotiveEntry(newLead.getLocomotive()))) {
					followSignal(oldLead);
				}
			}
			
			if (newLead != null) {
				// Example: a locomotive running forward but placed backwards in the consist gives
				// a reversed train location.
				Direction2 direction = newLead.getLocomotive().getDirection();
				if (!newLead.getDirection().isForward()) {
					direction = direction.reverse();
				}
				
				if (direction != getTrainLocation()) {
					setTrainLocation(direction);
				}
			}
		}
		
		updateBlocks(now);
		onSpeedLimitChanged((WagonDetails) null);
		onPermissionsChanged((WagonDetails) null);
		
		// When a single vehicle leaves, the train is deactivated only if its name starts with that
		// vehicle's name, such as a train named after its sole locomotive.
		if (now.isEmpty() && was.size()==1) {
			if (was.locomotiveCount() == 1) {
				if (getName().startsWith(was.getLeadLocomotive().getName())) {
					setActive(false);
				}
			} else if (was.wagonCount() == 1 && getName().startsWith(((WagonPlacement) was.getWagons().getFirst()).name())) {
				setActive(false);
			}
		}
	}
	
	private void followSignal(LocomotiveItem oldLead) {
		// Position is carried over only when the control block knows this train and the old lead's
		// position is not NaN; it is adjusted for this train first.
		Block2 tb = getBlockReservation().getControl();
		if (tb != null) {
			TrainState state = tb.getTrainBag().findTrain(this);
			if (state != null) {
				float pos = state.getPositionFor(oldLead);
				if (!Float.isNaN(pos)) {
					double posAdj = TrainState.adjustedPosition(this, pos);
					tb.addEntry(tr -> tr.updatePosition(this, posAdj, null));
				}
			}
		}
	}
	
	private void updateBlocks(Consist cm) {
		// Each active vehicle takes the train direction, reversed for backward entries; inactive
		// vehicles keep their own, and equal directions are not set again.
		cm.forEachByKind((Consumer<TrainSegment>) item -> {
			WagonDetails veh = item.getElement();
			if (veh.isActive()) {
				Direction2 direction = getTrainLocation();
				if (!item.getDirection().isForward()) {
					direction = direction.reverse();
				}
				
				if (direction != veh.getDirection()) {
					veh.setDirection(direction);
				}
			}
		});
	}
	
	private void updateLinks(Consist now) {
		setSpeed(now.getTotalLength());
		setReservation(now.getOrientation());
		setOrders(now.getFeedbackOffsets());
	}
	
	private void clearListenerSets() {
		this.routes.clearListeners();
		this.blocks.clearListeners();
		this.vehicles.clearListeners();
		this.engines.clearListeners();
		this.layout.clear();
	}
	
	@Override
	public void dispose() {
		// The consist is emptied first; the listener sets and scheduler are cleared only after
		// that.
		setTimetable(Consist.EMPTY);
		clearListenerSets();
		this.routing.clear();
		super.dispose();
	}

	
	private static final Predicate<Block2> hiddenFilter = tr -> tr.hasOption(BlockOption.HIDDEN);

	@Override
	public MassSimulation getMassFront() {
		DecoderLocomotive lead = getTimetable().getLeadLocomotive();
		if (lead == null) {
			return MassSimulation.NONE;
		}
		
		LayoutBlockReservation mode = getBlockReservation();
		MassSimulation simulation = lead.getMassFront();
		
		// A head in a HIDDEN block uses fixed factors (0.25 front, 0.5 back). Otherwise the route
		// object's weight factor applies, or TrainWeight.NONE when there is no route.
		if (mode.matchesHead(hiddenFilter)) {
			simulation = simulation.scaled(0.25f);
		} else {
			TrainType2 block = getRoute();
			TrainWeight weight = (block != null) ? block.getWeight() : TrainWeight.NONE;
			simulation = simulation.scaled(weight.getWeightFactor());
		}
		return simulation;
	}
	

	@Override
	public MassSimulation getMassBack() {
		DecoderLocomotive lead = getTimetable().getLeadLocomotive();
		if (lead == null) {
			return MassSimulation.NONE;
		}
		
		LayoutBlockReservation mode = getBlockReservation();
		MassSimulation simulation = lead.getMassBack();
		
		if (mode.matchesHead(hiddenFilter)) {
			simulation = simulation.scaled(0.5f);
		} else {
			TrainType2 block = getRoute();
			TrainWeight weight = (block != null) ? block.getWeight() : TrainWeight.NONE;
			// The back scales by the size factor, while the front uses the weight factor.
			simulation = simulation.scaled(weight.getSizeFactor());
		}
		return simulation;
	}


	@Override
	public CheckSink getTrainRecord() {
		return getRouting();
	}

	
	@Override
	protected void onValueChanged(StateFlags property, Object value) {
		applyProperty((TrainProperty2) property, value);
	}
}
