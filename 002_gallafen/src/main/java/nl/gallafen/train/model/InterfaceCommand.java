package nl.gallafen.train.model;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Controller;

/**
 * Delayed command that requests an interface state when executed.
 */
public final class InterfaceCommand extends ReferencedDelay {

    private final ControlAction state;

    public InterfaceCommand(Controller controller, ControlAction state, int id) {

        super(controller, id);
        this.state = state;
    }

    @Override
    public ActionType getEventType() {
        return ActionType.INTERFACE_STATE;
    }

    @Override
    public ObjectType buildEntry() {
        return ObjectType.INTERFACE;
    }

    /**
     * @return the interface, or null when it is gone
     */
    public Controller getController() {
        return (Controller) getRef();
    }

    public ControlAction getState() {
        return state;
    }

    @Override
    public int hashCode() {
        // Combines the inherited hash with the state, matching equals, which compares both.
        return super.hashCode() * 31 + state.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && getClass() == o.getClass() && sameAs((InterfaceCommand) o)
                && state.equals(((InterfaceCommand) o).state);
    }

    @Override
    public Outcome execute(Environment context) {

        // Fails when the context cannot resolve the owner to an interface.
        Controller controller = (Controller) context.find(getRef(), Controller.class);
        if (controller == null) {
            return Outcome.FAILED;
        }
        controller.setConfig(state);
        return Outcome.SUCCEEDED;
    }

    @Override
    public Marker getBinding() {
        return state;
    }

    @Override
    public InterfaceCommand withId(int id) {
        return getId() == id ? this : new InterfaceCommand((Controller) getRef(), state, id);
    }
}
