/*
 * Carries one car-definition change, made of the manager, car, property and new value captured at
 * construction. handle casts the object it gets to TurnoutListener and calls onTurnoutChanged with
 * those four values. CarManager.notifyDefinitionChanged builds it with its listener queue and
 * hands it to EventExecutor.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.TurnoutListener;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LocomotiveProperty;

class CarDefinitionNotifier extends ItemTask {
    final LayoutCar locomotive;
    final LocomotiveProperty property;
    final Object value;
    final CarManager owner;

    CarDefinitionNotifier(CarManager carmanager, ImmutableSet listeners, LayoutCar car, LocomotiveProperty carProperty, Object obj) {
        super(listeners);
        owner = carmanager;
        locomotive = car;
        property = carProperty;
        value = obj;
    }

    protected void notifyListener(TurnoutListener listener) {
        listener.onTurnoutChanged(owner, locomotive, property, value);
    }

    @Override
    protected void handle(Object obj) {
        notifyListener((TurnoutListener)obj);
    }
}
