package nl.gallafen.train.swing.listeners;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.ControlInterface;
import nl.gallafen.train.event.InterfaceListener;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StatusChange;
import nl.gallafen.util.ImmutableList;

/**
 * Turns the events of an interface into the changes a view of the interface follows: the vehicle
 * in a slot, the connection state, the progress, the functions, the data and the properties. Each
 * change does nothing until a subclass overrides it.
 */
public abstract class StateAdapter implements InterfaceListener {

    @Override
    public void onWagonSlot(Controller controller, ControlAction previous) {
        onVehicleChanged((ControlInterface) controller);
    }

    @Override
    public void onWagonOpen(Controller controller) {
        onStateChanged((ControlInterface) controller);
    }

    @Override
    public void onWagonClose(Controller controller) {
        onStateChanged((ControlInterface) controller);
    }

    @Override
    public void onWagonRoute(Controller controller, ImmutableList unit) {
        onFunctionsChanged((ControlInterface) controller, unit);
    }

    @Override
    public void onWagonFlag(Controller controller, Identifier identifier, boolean enabled) {
        onDataChanged((ControlInterface) controller, identifier, enabled);
    }

    @Override
    public void onWagonPart(Controller controller, StatusChange change) {
        onProgressChanged((ControlInterface) controller);
    }

    @Override
    public void valueChanged(Configurable source, StateFlags key, Object value) {
        // Only the attributes of an interface are passed on.
        if (source instanceof ControlInterface && key instanceof ControlAttribute) {
            onPropertyChanged((ControlInterface) source, (ControlAttribute) key);
        }
    }

    @Override
    public void disposed(Configurable source) {
    }

    protected void onVehicleChanged(ControlInterface vehicle) {
    }

    protected void onStateChanged(ControlInterface train) {
    }

    protected void onProgressChanged(ControlInterface train) {
    }

    protected void onFunctionsChanged(ControlInterface train, ImmutableList functions) {
    }

    protected void onDataChanged(ControlInterface train, Identifier id, boolean succeeded) {
    }

    protected void onPropertyChanged(ControlInterface train, ControlAttribute property) {
    }
}
