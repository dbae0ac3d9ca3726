/*
 * Passes train events to a RouteController2, each one only while the train is driving, and maps
 * most events to a single owner call. Route and type changes both arrive through onBogieExtra,
 * which tells them apart by property. Control-type details and position changes have their own
 * handlers. A reset is handed to owner.execute as a task rather than handled inside the event
 * call.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.events.BogieAdapter;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.StopReason;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;

class RouteEventAdapter extends BogieAdapter {
    RouteEventAdapter(RouteController2 owner) {
        this.owner = owner;
    }

    @Override
    public void onBogie(Train2 train) {
        if (train.isDriving()) {
            owner.finish();
        }
    }

    @Override
    public void onBogieReset(Train2 train) {
        if (train.isDriving()) {
            owner.execute(() -> owner.onTrainStopped());
        }
    }

    @Override
    public void onBogieSpec(Train2 train, StopReason spec) {
        // Reasons that are no problem are ignored.
        if (spec.isProblem() && train.isDriving()) {
            owner.reportProblem(spec);
        }
    }

    @Override
    public void onBogieChange(Train2 train, Direction2 direction) {
        if (train.isDriving()) {
            owner.onDirectionChanged();
        }
    }

    @Override
    public void onBogieExtra(Train2 train, TrainProperty2 property, Object extra) {
        // Any property other than ROUTES and TYPE is ignored.
        if (property == TrainProperty2.ROUTES) {
            if (train.isDriving()) {
                owner.onRouteChanged();
            }
        } else if (property == TrainProperty2.TYPE) {
            if (train.isDriving()) {
                // A type change makes the owner apply limits again from the train's current route
                // type.
                owner.applyRouteLimits(train.getRoute());
            }
        }
    }

    @Override
    public void onBogieDetail(Train2 train, InfoKind Level, Object value) {
        // Info kinds other than CONTROL_TYPE are ignored, whatever the value.
        if (Level == InfoKind.CONTROL_TYPE && train.isDriving()) {
            owner.onControlChanged(train);
        }
    }

    @Override
    public void onBogieAxle(Train2 train, LayoutBlockReservation Object) {
        if (train.isDriving()) {
            owner.onTrainPositionChange(train, Object);
        }
    }

    final RouteController2 owner;
}
