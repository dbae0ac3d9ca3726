/*
 * Turns locomotive events into RouteController actions. A changed loc stops the route, and a
 * swapped route aborts it. A direction change is delayed or aborts, a speed step may report a
 * stop, and control-type changes set change-control. Reservation moves drive arrival tracking.
 * doStartRoute attaches it and abortRoute removes it.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.events.AbstractFunctionListener;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveInfoType;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.TrainDirection;

class LocEventListener extends AbstractFunctionListener {

    final RouteController controller;

    LocEventListener(RouteController controller) {
        super();
        this.controller = controller;
    }


    @Override
    public void onLocoChanged(Locomotive2 loc) {
        controller.stopRoute();
    }

    @Override
    public void onSpeedStepChanged(Locomotive2 loc, int speed) {
        // Calls onLocStopped only when the loc's speed reads 0 while the reported step is
        // non-zero.
        if (loc.getSpeed() == 0 && speed != 0)
            controller.onLocStopped();
    }

    @Override
    public void onLocoDirectionSet(Locomotive2 loc, TrainDirection dir) {
        controller.onDirectionChanged();
    }

    @Override
    public void onLocoUpdated(Locomotive2 loc, LocomotiveProperty2 type, Object oldValue) {
        // Aborts only when the loc's signal no longer matches the route this controller runs.
        if (type == LocomotiveProperty2.ROUTE && loc.getSignal() != controller.getRoute()) {
            controller.reportKey("route.info.changed");
            controller.abortRoute();
        }
    }

    @Override
    public void onLocoInfoChanged(Locomotive2 loc, LocomotiveInfoType type) {
        if(type == LocomotiveInfoType.CONTROL_TYPE)
            controller.onControlTypeChanged();
    }

    @Override
    public void onLocoReserved(Locomotive2 loc, BlockReservation reservation) {
        controller.onLocMoved(reservation);
    }

}
