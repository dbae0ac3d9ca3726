/*
 * Holds one vehicle property change. VehicleRegistry.fireTrainDefinitionChanged builds it from
 * applyProperty over the registry's current event queue and hands it to
 * EventExecutor.executeIfNotEmpty. Each item the task handles is cast to SignalDecoderListener and
 * gets the registry, vehicle, property and value.
 */
package nl.gallafen.train.model.layout;

/**
 * Task to perform notification to listeners of the a
 * {@code SignalDecoderListener.onVehiclePropertyChanged} event.
 */
class VehicleDefinitionEvent extends nl.gallafen.train.model.ItemTask {
    final nl.gallafen.train.model.Vehicle vehicle;
    final nl.gallafen.train.model.VehicleProperty property;
    final Object value;
    final VehicleRegistry owner;

    VehicleDefinitionEvent(
            VehicleRegistry owner,
            nl.gallafen.common.ImmutableSet listeners,
            nl.gallafen.train.model.Vehicle vehicle,
            nl.gallafen.train.model.VehicleProperty property,
            Object value) {
        super(listeners);
        this.owner = owner;
        this.vehicle = vehicle;
        this.property = property;
        this.value = value;
    }

    protected void notifyListener(nl.gallafen.train.events.SignalDecoderListener listener) {
        listener.onVehiclePropertyChanged(this.owner, this.vehicle, this.property, this.value);
    }

    @Override
    protected void handle(Object item) {
        // A listener of another type makes this cast throw ClassCastException.
        notifyListener((nl.gallafen.train.events.SignalDecoderListener) item);
    }

}
