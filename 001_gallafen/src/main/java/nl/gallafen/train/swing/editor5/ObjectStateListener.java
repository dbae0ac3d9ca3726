/*
 * Forwards events about the shown car and its lane to the panel's display methods. The listener's
 * target is the shown car itself: the panel's getObject and setObject read and write it.
 * onTargetChanged rebuilds the whole display through setObjectState, while the other callbacks
 * update single parts. Speed and direction events cast the car to Locomotive2, and value events
 * cast it to Item.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TrainTimer;
import nl.gallafen.train.swing.listener.ObjectAdapter;

final class ObjectStateListener extends ObjectAdapter {
    final TrainControlPanel owner;

    public ObjectStateListener(TrainControlPanel panel) {
        super(panel.getObjectModel());
        owner = panel;
    }

    @Override
    protected void onTargetChanged(Accessory2 train) {
        owner.setObjectState(train);
    }
    
    @Override
    protected void onSelectionChanged(Accessory2 train) {
        // setSelection skips this when the requested selection names the same route as the current
        // one.
        owner.setSelection(train.getRequestedSelection());
    }
    
    @Override
    protected void onSpeedChanged(Accessory2 car) {
        owner.showSpeed((Locomotive2) car);
    }
    
    @Override
    protected void onDirectionChanged(Accessory2 car) {
        owner.showDirection((Locomotive2) car);
    }

    @Override
    protected void onStateChanged(Accessory2 car) {
        owner.showState(car);
    }
    
    @Override
    protected void onValue(Accessory2 car, int value) {
        owner.showValue((Item) car, value);
    }

    @Override
    protected void onDetailsChanged(Accessory2 train) {
        owner.setDetails(train.getDetails());
        owner.refreshDetails();
    }
    
    @Override
    protected void onLaneChanged(Turnout lane) {
        owner.setLane(lane);
    }
    
    @Override
    protected void onPropertyChanged(Accessory2 train, CarProperty type) {
        owner.onPropertyChange(train, type);
    }

    @Override
    public void onInfoChanged(Accessory2 train, final InfoKind ik) {
        // CONTROL_TYPE refreshes both decoderMode and the stop icon; ROUTE_STATE refreshes only
        // the icon; ROUTE_INFO refreshes only the route text. Other kinds are ignored.
        switch (ik) {
            case CONTROL_TYPE:
                owner.updateCar(train);
                owner.setControlIcon(train.getStopInfo());
                break;
            case ROUTE_STATE:
                owner.setControlIcon(train.getStopInfo());
                break;
            case ROUTE_INFO:
                owner.setRouteInfo(train.getRouteState());
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onLaneSideChanged(Turnout lane, Direction side) {
        // Redraws only for the target lane, and only when the reported side is still that lane's
        // current side.
        if (getTargetLane() == lane && lane.getSide() == side) {
            owner.setLaneGraphic(lane);
        }
    }
    
    @Override
    protected void onLaneTimersChanged(Turnout lane) {
        if (getTargetLane() == lane) {
            final Accessory2 car = owner.getObject();
            // Passes the shown car's entry in the lane's timers to setLaneIcon, which clears the
            // icon for null.
            owner.setLaneIcon((TrainTimer) lane.getTimers().get(car));
        }
    }
}
