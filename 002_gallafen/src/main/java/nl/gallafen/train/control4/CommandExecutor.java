package nl.gallafen.train.control4;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BaseItem;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.ChannelBinding;
import nl.gallafen.train.model.Environment;
import nl.gallafen.train.model.Outcome;
import nl.gallafen.train.model.DelayedExecutor;
import nl.gallafen.train.model.EventBase;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.EventType2;
import nl.gallafen.train.model.EventValue;
import nl.gallafen.train.model.ExecutionAction;
import nl.gallafen.train.model.FinishListener;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Kind;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.AccessoryRef;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightIntensity;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.LightAction;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.Updatable;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.util.concurrent.Threads;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.SpeedUnit;

/**
 * Command executor that translates actions into operations on the trains, vehicles and signals of the layout.
 */
public final class CommandExecutor extends DelayedExecutor implements Environment {
	private static final Logger logger = Logger.getLogger(CommandExecutor.class.getName());

	/**
	 * Default delay in milliseconds.
	 */
	private static final int DEFAULT_DELAY = 100;

	/**
	 * Reference to the layout of this system.
	 */
	private final TrainContext layout;

	private final ServiceCache registry;

	/**
	 * The controller that runs the actions of this executor; null until one is set.
	 */
	private volatile ControlHandler owner;

	public CommandExecutor(TrainContext layout, Supplier schedulerSupplier, FinishListener finishListener) {
		super(schedulerSupplier, finishListener);
		this.layout = layout;
		this.registry = new ServiceCache();
	}

	@Override
	public TrainContext getLayout() {
		return layout;
	}

	@Override
	public ControlHandler getOwner() {
		return owner;
	}

	public void setOwner(ControlHandler owner) {
		this.owner = owner;
	}

    public void reset() {
		registry.clear();
	}

    public void register(ResourceItem item) {
		registry.register(item);
	}

	@Override
	public ResourceItem find(Class type) {
		return registry.lookup(type);
	}

	@Override
	public Object find(Object target, Class type) {
		return target != null ? target : registry.lookup(type);
	}

	@Override
    public void bind(ResourceItem item, Class type) {
		registry.bind(item, type);
	}

	@Override
	public void schedule(Runnable task, int delay) {
		runAfter(task, delay);
	}

	@Override
	public void delay(int millis) {
		extendDelay(millis);
	}

	private void linkTrains(Train2 today, Train2 tomorrow) {
		registry.replaceBinding(today, tomorrow, Train2.class);
	}

    public void linkNeighbours(Train2 item) {
		Block2 block = item.getBlockReservation().getControl();

		if (block != null) {
			Train2 neighbour = block.getTrainBag().getTrain();

			registry.replaceBinding(item, neighbour, Train2.class);
		}
	}

	/**
	 * @return {@code true} if a layout is present and active.
	 */
	@Override
	public boolean isConnected() {
		return layout != null && !layout.isPaused();
	}

	/**
	 * Computes the delay in milliseconds before the action is executed.
	 *
	 * @param action the action.
	 * @param commandAActive unused.
	 *
	 * @return the delay.
	 */
	public int computeDelay(Action2 action, boolean commandAActive) {
		int delay = action.getId();

		if (delay < 0) {
			// A negative action delay is relative to the time still pending: with 300 ms remaining
			// and a delay of -200, the result is 300 - (-200) = 500 ms.
			delay = getRemainingDelay() - delay;
		}

		// For a random delay the computed value is an exclusive upper bound, so a delay of 500
		// yields 0 to 499 ms; a delay of zero or less makes nextInt throw.
		if (action.getEventType() == ActionType.RANDOM_DELAY) {
			delay = ThreadLocalRandom.current().nextInt(delay);
		}

		return delay;
	}

/* -------------------------------------------------- Command dispatching ---------------------------------------------------- */

    /**
     * Dispatches and executes the supplied action.
     *
     * @param action the action to execute.
     * @param updatable receives the payload of a ready execution action.
     *
     * @return {@code true} if the action was handled successfully.
     */
    public boolean execute(Action2 action, Updatable updatable) {
        // The action gets the first chance to resolve itself; a terminal result ends dispatching
        // and only SUCCEEDED counts as handled.
        Outcome result = action.execute(this);

		if (result.isAvailable()) {
            return result == Outcome.SUCCEEDED;
		}

		// An execution action only counts as handled once its target element is ready; otherwise
		// dispatching falls through and returns false.
		if (action instanceof ExecutionAction) {
			ActionElement element = (ActionElement) ((ExecutionAction) action).getRef();

			if (element != null && element.isActive()) {
				updatable.update(element.getItems().getItems());
				return true;
			}
        } else if (action instanceof LightAction) {
			LightAction state = (LightAction) action;
			LightAccessory signal = (LightAccessory) state.getHost();

			if (signal != null) {
				return scheduleMove(signal, state.getIntensity());
			}
		} else if (action instanceof BaseItem) {
			// The binding's kind decides how the accessories are set, its source channel decides
			// which route positions are affected.
			BaseItem item = (BaseItem) action;
			ChannelBinding binding = item.getOwner();
			Channel channel = binding.getSource();
			ResourceItem target = item.getRef();

			switch (item.getEventType()) {
				case TRAIN_FUNCTION:
                    // An explicit target wins; without one the item bound to this type in the
                    // registry is used.
                    Train2 train = (Train2) find(target, Train2.class);

                    if (train != null && applyToAll(binding, RouteFinder.findRoutePosition(train, channel))) {
            			// Decoupling changes which train stands in the block, so after a short
            			// pause the registry binding is moved from this train to the train now
            			// found in its block.
            			if (channel.getKey().startsWith("decouple")) {
							// Ensure the train has been separated before trying to find its neighbours
                    		Threads.sleep(DEFAULT_DELAY);
							linkNeighbours(train);
						}

                    	return true;
					}

					break;
                case LOCOMOTIVE_FUNCTION:
                    DecoderLocomotive loco = (DecoderLocomotive) find(target, DecoderLocomotive.class);

                    if (loco != null) {
                        // Vehicle functions act on a single route position; a missing position
                        // makes applyToOne return false.
                        return applyToOne(binding, RouteFinder.findSegmentByName(loco, channel));
                    }

                    break;
                case WAGON_FUNCTION:
                    TrainVehicle wagon = (TrainVehicle) find(target, TrainVehicle.class);

                    if (wagon != null) {
                        return applyToOne(binding, RouteFinder.findSegmentByName(wagon, channel));
                    }
                    
                    break;
                case CAR_FUNCTION:
                    ControlledVehicle car = (ControlledVehicle) find(target, ControlledVehicle.class);

                    if (car != null) {
                        return applyToOne(binding, RouteFinder.findSegmentByName(car, channel));
                    }

					break;
            }
        } else if (action instanceof EventBase) {
            EventBase event = (EventBase) action;
            EventValue value = event.getValue();
            ResourceItem target = event.getRef();

            switch (event.getEventType()) {
                // Shunt events on a train go through applyToTrain, which can also join or split
                // trains; the vehicle cases use applyCommand only.
                case TRAIN_SHUNT:
                    Train2 train = (Train2) find(target, Train2.class);

                    if (train != null) {
                        return applyToTrain(value, train);
                    }

                    break;
                case LOCOMOTIVE_SHUNT:
                    DecoderLocomotive loco = (DecoderLocomotive) find(target, DecoderLocomotive.class);

                    if (loco != null) {
                        return applyCommand(value, loco);
                    }

                    break;
                case WAGON_SHUNT:
                    TrainVehicle wagon = (TrainVehicle) find(target, TrainVehicle.class);

                    if (wagon != null) {
                        return applyCommand(value, wagon);
                    }

                    break;
                case CAR_SHUNT:
                    ControlledVehicle car = (ControlledVehicle) find(target, ControlledVehicle.class);

                    if (car != null) {
                        return applyCommand(value, car);
                    }

                    break;
            }
        }

        // Unknown action types, unhandled event types and unresolved targets all end here as not
        // handled.
        return false;
	}

	/**
	 * Schedules a signal track color change from it's current color to the new color.
	 *
	 * @param track the signal track.
	 * @param intensity the new track color.
	 *
	 * @return {@code false} if no scheduler is available; {@code true} otherwise.
	 */
	private boolean scheduleMove(LightAccessory track, LightIntensity intensity) {
		LightType model = track.getLamp();
		LightColor previous;
		LightColor current = intensity.getColor();
		// The intensity level is a duration in seconds, so a level of 1.5 gives 1500 ms.
		int duration = Math.round(intensity.getLevel() * 1000f);

		// Set instantly to the final target when time transition is zero
		if (model.isFixed() || Float.isNaN(duration) || duration <= 0) {
			track.switchTo(current);
			return true;
		}

		previous = track.getTopLight();

		// maxSpeed is a power of two set by the lamp's step count minus the boundary shift, for
		// example 8 max steps and shift 5 give 1 << 3 = 8.
		int maxSpeed = 1 << (model.getMaxSteps() - track.getBoundary().getShift());
		Scheduler scheduler;
		ScheduledFuture future;
		CancellableTask task;
		int steps = model.getChannelCount();

		if ((scheduler = getScheduler()) == null) {
			return false;
		}

		// A single-step lamp uses one ramp on a fixed-rate task; a multi-step lamp ramps each step
		// separately on one self-rescheduling task.
		if (steps == 1) {
			int previousColor = model.getLevel(previous);
			int currentColor = model.getLevel(current);
			SpeedRamp speed = new SpeedRamp(previousColor, currentColor, maxSpeed, duration);

			if (speed.isFinished()) {
				// Fully finished or are we not moving
				return true;
			}

			int delay = speed.getTimePerStep();

			task = new StepTask(this, speed, maxSpeed, track, current, model);
			future = scheduler.scheduleAtFixedRate(task, delay, delay);
			// The task needs its own future so it can cancel the repeating schedule once the ramp
			// is finished.
			task.setFuture(future);
		} else {
			SpeedRamp[] list = new SpeedRamp[steps];
			int fastestSpeed = Integer.MAX_VALUE;

            for (int i = 0; i < steps; i++) {
                int previousColor = model.getChannelLevel(i, previous);
                int currentColor = model.getChannelLevel(i, current);
                SpeedRamp speed = new SpeedRamp(previousColor, currentColor, maxSpeed, duration);
                int delay = speed.getTimePerStep();

                // Ramps with zero time per step do not move and are ignored; the shortest interval
                // of the others sets the first tick.
                if (delay > 0 && delay < fastestSpeed) {
					fastestSpeed = delay;
				}

                list[i] = speed;
			}

			// No ramp has anything to do, so the colour stays as it is and no task or extra delay
			// is added.
			if (fastestSpeed == Integer.MAX_VALUE) {
				return true;
			}

        	// The start time lets the task measure later ticks against wall-clock time, so
        	// scheduling lag does not add up.
        	long clock = System.currentTimeMillis();

			// Initiate the first run of the multi step task
            scheduler.scheduleOnce(new MultiStepTask(this, steps, fastestSpeed, duration, list, model, track, clock, scheduler, current), fastestSpeed);
		}

		// Following commands wait for the whole transition plus the default delay, for example
		// 1500 + 100 = 1600 ms.
		extendDelay(DEFAULT_DELAY + duration);
		return true;
	}

	/**
	 * Resolves the delay needed for the execution of a assigned command on the accessory.
	 *
	 * @param binding the channel from which to read the command.
	 * @param accessory the accessory for which to execute the action.
	 *
	 * @return the adjusted delay.
	 */
	private static int resolveDelay(ChannelBinding binding, AccessoryRef accessory) {
		// The binding index is the delay; zero means the accessory's position is used instead.
		int delay = binding.getIndex();

		if (delay == 0) {
			delay = accessory.getPosition();
		}

		// Ensure the delay is at least high enough for a proper command
		if (binding.isActive()) {
			// Active bindings always wait at least DEFAULT_DELAY ms, so an index of 20 becomes
			// 100.
			delay = Math.max(delay, DEFAULT_DELAY);
		}

		return delay;
	}

    /**
     * Executes the exact action on the accessory.
     *
     * @param binding the channel from which to read the command.
     * @param accessory the accessory in which to execute the action.
     */
	private boolean applyToOne(ChannelBinding binding, AccessoryRef accessory) {
		if (accessory == null) {
			return false;
		}

		Kind kind = binding.getKind();

        // Unless forced, a timed channel on a powered layout leaves a disabled accessory alone but
        // still reports success.
        if (!kind.isForce()) {
            if (isConnected() && binding.getSource().isTimed() && !accessory.isEnabled()) {
                return true;
            }
        }

		// Ensure the delay is at least high enough for a proper command
		int delay = resolveDelay(binding, accessory);

        if (kind.isToggle()) {
			// Inversion for toggles
            accessory.invert();

            // Schedule a state reset for toggles
			runAfter(accessory::reset, delay);
        } else {
			// Direct use of action
            accessory.apply(kind);
		}

		// Prevent overlapping of commands
		extendDelay(delay);
		return true;
	}

	/**
     * Executes the exact action on all of the accessories.
     *
     * @param binding the channel from which to read the command.
     * @param list the accessories in which to execute the action.
     */
	private boolean applyToAll(ChannelBinding binding, ImmutableList<AccessoryRef> list) {
		// An empty route list counts as not handled, so the caller skips any follow-up such as
		// relinking neighbours.
		if (list.isEmpty()) {
			return false;
		}

		Kind kind = binding.getKind();

		// Toggles invert all accessories and reset them after their delay
		if (kind.isToggle()) {
			// On a powered layout with a timed source, toggles are skipped entirely but still
			// reported as handled.
			if (isConnected() && binding.getSource().isTimed()) {
				return true;
			}

			// Invert the state of all accessories
			list.forEach(AccessoryRef::invert);

			// Schedule the state reset of each accessory
			for (AccessoryRef item : list) {
				int delay = resolveDelay(binding, item);

				runAfter(item::reset, delay);

				/* Regardless of the kind of the accessory and the conditions to which the command must adhere,
				   the pause duration between commands must always be respected. */
				extendDelay(delay);
			}
		} else if (kind.isForce()) {
			// Directly set for each accessory
			for (AccessoryRef item : list) {
				int delay = resolveDelay(binding, item);

				item.apply(kind);

				/* Regardless of the kind of the accessory and the conditions to which the command must adhere,
				   the pause duration between commands must always be respected. */
				extendDelay(delay);
			}
		} else {
			// Directly set for each accessory that adheres to the channel conditions
			boolean restricted = isConnected() && binding.getSource().isTimed();

			for (AccessoryRef item : list) {
				if (restricted && !item.isEnabled()) {
					continue;
				}

				int delay = resolveDelay(binding, item);

				item.apply(kind);

				/* Regardless of the kind of the accessory and the conditions to which the command must adhere,
				   the pause duration between commands must always be respected. */
				extendDelay(delay);
			}
		}

		return true;
	}

	/**
	 * Applies the desired command to the locomotive.
	 *
	 * @param event the command to execute.
	 * @param loco the locomotive on which to execute the command.
	 *
	 * @return {@code true} if the command could be successfully applied.
	 */
	private static boolean applyCommand(EventValue event, Locomotive loco) {
        EventType2 type = event.getType();
		boolean result = false;

		switch (type) {
			case DIRECTION:
				// Direction can only be altered when the locomotive is enabled
				if (loco.isEnabled()) {
					float reading = event.getReading();

					// A zero or NaN reading gives no sign, so the locomotive returns to its
					// default direction.
					if (Float.isNaN(reading) || reading == 0) {
						loco.setDirection(loco.getDefaultDirection());
					} else {
						// Positive speed is forward, direction
						loco.setDirection(reading > 0 ? Direction2.FORWARD : Direction2.BACKWARD);
					}

					result = true;
				}

				break;
            case STOP:
                loco.stop();
                result = true;

                break;
            case HALT:
                loco.start();
				result = true;

				break;
            case STEP:
				if (event.isActive()) {
					// Round speed
					int speed = Math.round(event.getReading());

					if (speed >= 0 && speed <= loco.getMaxSpeed()) {
						// The engine sound starts only when a standing locomotive is set to a real
						// running step above 1.
						if (speed > 1 && loco.getSpeed() == 0) {
							playEngineSound(loco);
						}

						loco.setSpeed(speed);
						result = true;
					}
				}

				break;
            case SPEED:
				if (event.isActive() && loco instanceof SpeedDevice) {
					((SpeedDevice) loco).setVolume(event.getReading());
					result = true;
				}

				break;
            case DISTANCE:
				if (loco instanceof SpeedDevice) {
					// The event value defines a distance, use a predefined distance otherwise
					float distance = event.isActive() ? event.getReading() : 5f;

					// Drive the train for the desired distance
					result = driveDistance((SpeedDevice) loco, distance);
				}

				break;
		}

		return result;
	}

	/**
	 * Applies the desired command to the train.
	 *
	 * @param event the command to execute.
	 * @param train the train on which to execute the command.
	 *
	 * @return {@code true} if the command could be successfully applied.
	 */
	private boolean applyToTrain(EventValue event, Train2 train) {
        EventType2 type = event.getType();
		boolean result = false;

		switch (type) {
			case DIRECTION:
				// Direction can only be altered when the train is in full stop
				if (train.getAcceleration() == 0) {
					float reading = event.getReading();

					if (Float.isNaN(reading) || reading == 0) {
						train.setTrainLocation(train.getTrainLocation().getDefaultDirection());
					} else {
						// Positive speed is forward, direction
						train.setTrainLocation(reading > 0 ? Direction2.FORWARD : Direction2.BACKWARD);
					}

					result = true;
				}

				break;
            case STOP:
                train.stop();
                result = true;

				break;
            case HALT:
                train.emergencyStop();
				result = true;

				break;
            case SPEED:
				if (event.isActive()) {
					float speed = event.getReading();

					// Speed should adhere to the limits
					if (speed >= 0 && speed <= LocoUtils.maxSpeedOf(train)) {
						train.setAcceleration(speed);
						result = true;
					}
				}

				break;
            case DISTANCE:
				if (event.isActive()) {
					DecoderLocomotive loco = train.getTimetable().getLeadLocomotive();

					if (loco != null) {
						// The event value defines a distance
                        result = driveDistance(loco, event.getReading());
					}
				}

				break;
			case JOIN:
				Block2 zone = train.getBlockReservation().getControl();

				if (zone != null) {
					if (event.isActive()) {
						driveTrain(train, event.getReading());
					}

					// The train is removed from the block first, so the block's remaining train
					// becomes the registry target for later commands.
					zone.swapTrains(train, null);
					// Find and bind the target train
					linkTrains(train, zone.getTrainBag().getTrain());
					result = true;
				}

				break;
			case SPLIT:
				zone = train.getBlockReservation().getControl();

				if (zone != null) {
					// An inactive event splits at position 0; on a reversed train a non-zero
					// position is mirrored so it counts from the same physical end.
					int position = event.isActive() ? Math.round(event.getReading()) : 0;

					if (position != 0 && train.getTrainLocation().isBackward()) {
						position = -position;
					}

					zone.enterTrainAt(train, position);
					// Bind to the train now in the block
					linkTrains(train, zone.getTrainBag().getTrain());
					result = true;
				}

				break;
		}

		return result;
	}

	private static boolean driveTrain(Train2 item, float distance) {
		boolean result = false;

		if (distance > 0) {
			DecoderLocomotive loco = item.getTimetable().getLeadLocomotive();

			if (loco != null) {
				ControlType2 previous = item.getControlType();

				// Prevent interference from automation
				item.setMode(ControlType2.MANUAL);
				// Move the selected locomotive
                result = driveDistance(loco, distance);
				item.setMode(previous);
			}
		}

		return result;
	}

	/**
	 * Drives a standing locomotive for the given distance and stops it again.
	 *
	 * @param loco the locomotive to drive.
	 * @param distance the distance to drive.
	 *
	 * @return {@code true} if the locomotive was driven.
	 */
	private static boolean driveDistance(SpeedDevice loco, float distance) {
		// Only a standing locomotive is driven, and only for a positive, non-NaN distance; it
		// blocks the calling thread for the whole drive.
		if (loco.getSpeed() != 0 || Float.isNaN(distance) || distance <= 0) {
			return false;
		}

		int initial, fast;

		SpeedTable speedTable = loco.getKind();

		if (speedTable == null || (initial = speedTable.getFirstIndex()) < 0) {
			return false;
		}

		// The drive step stays within three steps above the table's first index and never above
		// the maximum speed.
		fast = Math.min(loco.getMaxSpeed(), initial + 3);

		// Use a faster step for longer distances
		if (distance > 10 && initial < fast) {
			initial++;

			while (speedTable.getSpeed(initial) < 1 && initial < fast) {
				initial++;
			}
		}

		float scale = loco.getProfile().getScale();
		float speed = speedTable.getSpeed(initial);
		// Drive time is the scaled distance divided by the speed in cm/s, for example scale 87,
		// distance 5 and 435 cm/s give 1000 ms.
		int time = Math.round(1000.0f * scale * distance / SpeedUnit.DEFAULT.convert(SpeedUnit.CM_S, speed));

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("Distance=" + distance + ", step=" + initial + ", time=" + time + " ms");
		}

		if (loco.getSpeed() == 0) {
			playEngineSound(loco);
		}

		loco.setSpeed(initial);

		Threads.sleep(time);

		loco.setSpeed(0);

		// The short pause lets the stop command take effect before the next command is sent.
		Threads.sleep(50);

		return true;
	}

	/**
	 * Starts playing the engine sound.
	 *
	 * @param device the combination of sound and function.
	 */
    private static void playEngineSound(Locomotive device) {
        int index, duration;
        SparseTable sounds = device.getSoundGroup();

        // The engine sound is only played if it exists, has a positive duration and its index is
        // among the locomotive's functions.
        if ((index = sounds.indexOf("sound.engine")) >= 0
            && (duration = sounds.get(index).getDelayTicks()) > 0
            && (device.getFunctionGroup().get(index))
        ) {
            // Set to step one and wait until sound is halted
            device.setSpeed(1);
			Threads.sleep(duration);
        }
    }

	@Override
	public boolean execute(Object action, Updatable updatable) {
		return execute((Action2) action, updatable);
	}

	@Override
	public int computeDelay(Object action, boolean commandAActive) {
		return computeDelay((Action2) action, commandAActive);
	}
}
