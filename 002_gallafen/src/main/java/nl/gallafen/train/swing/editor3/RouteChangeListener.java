/*
 * Relays change events to a VehicleControlPanel so its widgets follow the train, section,
 * locomotive and wagon that the TrainBinder base class has bound. Most handlers compare the
 * event's object by identity with the bound one (getTrain, getSection, getSignal or getJunction)
 * and ignore events about any other object. onTrainChanged, onSectionChanged, onLocomotiveChanged,
 * onWagonChanged, onSignalReleased and onJunctionStateChanged forward without that check. The
 * constructor hands the base class a SpeedThrottleGate, so its settings apply to every handler
 * here.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.events.SpeedThrottleGate;
import nl.gallafen.train.events.ThrottleConfig;
import nl.gallafen.train.events.ThrottleGate;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.swing.listeners.TrainBinder;

final class RouteChangeListener extends TrainBinder {

    final VehicleControlPanel editor;

    public RouteChangeListener(VehicleControlPanel panel) {
        // The ThrottleConfig values are passed to the gate unchanged; change them there rather
        // than in the handlers.
        super(new SpeedThrottleGate(new ThrottleConfig(1000L, 0.0)));
        this.editor = panel;
    }

    @Override
    protected void onTrainChanged(Train2 train) {
        // This handler does no identity check, because it is the point where the panel loads
        // whichever train the binder now tracks.
        editor.loadVehicle(train);
    }

    @Override
    protected void onTrainEvent(Train2 train, TrainProperty2 name) {
        // Identity (==) rather than equals is used, so an equal but distinct Train2 instance is
        // ignored.
        if (getTrain() == train) {
            editor.onVehicleEvent(train, name);
        }
    }

    @Override
    protected void onTrainMoved(Train2 train) {
        if (getTrain() == train) {
            editor.updateSpeedLimit(train);
        }
    }

    @Override
    protected void onTrainStopped(Train2 train) {
        if (getTrain() == train) {
            editor.updateSpeedGauge(train);
        }
    }

    @Override
    protected void onTrainStarted(Train2 train) {
        if (getTrain() == train) {
            editor.updateSpeedGauge(train);
        }
    }

    @Override
    protected void onTrainSpeedEvent(Train2 train, InfoKind info) {
        if (getTrain() == train) {
            editor.onVehicleChange(train, info);
        }
    }

    @Override
    protected void onSectionChanged(Block2 section) {
        // A section change always redraws the train display for the new section, even when the
        // section is null or unchanged.
        editor.showTrain(section);
    }

    @Override
    protected void onSectionEvent(Block2 section, ElementProperty name) {
        if (getSection() == section) {
            // A ready event redraws everything for the section. A side-info event only redraws the
            // bound train's view, and any other property is ignored.
            if (name.isReady()) {
                editor.showTrain(section);
            } else if (name.isSideInfo()) {
                editor.showTrainForVehicle(section, getTrain());
            }
        }
    }

    @Override
    protected void onSectionProperty(Block2 section, ActiveTrainSet bag) {
        if (getSection() == section) {
            Train2 train = getTrain();
            if (train != null) {
                // The section's current bag is compared with the incoming one. If the bound train
                // is in both with a different direction, the vehicle view is redrawn. Otherwise
                // the speed graph is refreshed only when either bag holds trains, so two empty
                // bags cause no update.
                ActiveTrainSet old = section.getTrainBag();
                TrainState prev = old.findTrain(train);
                TrainState next = bag.findTrain(train);
                if (prev != null && next != null && prev.getDirection() != next.getDirection()) {
                    editor.showTrainForVehicle(section, train);
                } else if (old.hasTrains() || bag.hasTrains()) {
                    editor.updateSpeedGraph(section, train);
                }
            }
        }
    }

    @Override
    protected void onSectionStateEvent(Block2 section, TrackSide side) {
        if (getSection() == section) {
            Train2 train = getTrain();
            if (train != null) {
                // Only the train at the given end of the section counts. A state change at an end
                // held by another train, or by none, leaves the graph alone.
                TrainState state = section.getTrainBag().getEnd(side);
                if (state != null && state.getTrain() == train) {
                    editor.updateSpeedGraph(section, train);
                }
            }
        }
    }

    @Override
    public void onSectionRemoved(Block2 section) {
        if (getSection() == section) {
            // The type icon is rebuilt from the panel's own decoder info for the removed section,
            // not from data carried by the event.
            editor.setTypeIcon(editor.getDecoderInfo(section));
        }
    }

    @Override
    protected void onLocomotiveChanged(DecoderLocomotive locomotive) {
        editor.loadLocomotiveDetails(locomotive);
    }

    @Override
    protected void onLocomotiveEvent(DecoderLocomotive locomotive, Attribute name) {
        if (getSignal() == locomotive) {
            editor.onLocomotiveEvent(locomotive, name);
        }
    }

    @Override
    protected void onSignalAdded(DecoderLocomotive locomotive) {
        if (getSignal() == locomotive) {
            editor.showDistanceAndTime(locomotive.getTiming());
        }
    }

    @Override
    protected void onSignalLocked(DecoderLocomotive locomotive) {
        if (getSignal() == locomotive) {
            editor.updateLocomotiveSpeed(locomotive);
        }
    }

    @Override
    protected void onSignalAspectChanged(DecoderLocomotive locomotive) {
        if (getSignal() == locomotive) {
            int step = locomotive.getStep();
            editor.setStepAndSpeed(step, locomotive.getSpeed());
            // A step of zero or below also refreshes distance and time, in addition to the step
            // and speed shown above.
            if (step <= 0) {
                editor.showDistanceAndTime(locomotive.getTiming());
            }
        }
    }

    @Override
    protected void onSignalStateChanged(DecoderLocomotive locomotive) {
        if (getSignal() == locomotive) {
            editor.showDistanceAndTime(locomotive.getTiming());
        }
    }

    @Override
    protected void onSignalIndexed(DecoderLocomotive locomotive, int index) {
        if (getSignal() == locomotive) {
            editor.setFunctionCount(index);
        }
    }

    @Override
    protected void onSignalReleased(DecoderLocomotive locomotive) {
        // The function list is refreshed for every released locomotive, whether or not it is the
        // bound one.
        editor.updateLocomotiveFunctions(locomotive);
    }

    @Override
    protected void onWagonChanged(TrainVehicle wagon) {
        editor.loadWagonDetails(wagon);
    }

    @Override
    protected void onWagonEvent(TrainVehicle wagon, WagonProperty name) {
        // Wagons are matched against getJunction(), the binder's tracked vehicle slot, by
        // identity.
        if (getJunction() == wagon) {
            editor.onWagonEvent(wagon, name);
        }
    }

    @Override
    protected void onJunctionRemoved(TrainVehicle wagon) {
        if (getJunction() == wagon) {
            editor.setWagonStatus(wagon.getWagonSettings());
        }
    }

    @Override
    protected void onJunctionAdded(TrainVehicle wagon) {
        if (getJunction() == wagon) {
            editor.setWagonSpeedStep(wagon.getStep());
        }
    }

    @Override
    protected void onJunctionIndexed(TrainVehicle wagon, int index) {
        if (getJunction() == wagon) {
            editor.setWagonFunctionCount(index);
        }
    }

    @Override
    protected void onJunctionStateChanged(TrainVehicle wagon) {
        // As with onSignalReleased, wagon function state is refreshed for every wagon without a
        // binding check.
        editor.updateWagonFunctions(wagon);
    }

}
