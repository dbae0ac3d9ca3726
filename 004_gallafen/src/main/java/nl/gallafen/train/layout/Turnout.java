package nl.gallafen.train.layout;

import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TransitionTable;

/**
 * Base class for accessories that switch tracks; the states come from the codes of the turnout's
 * own state type.
 */
public abstract class Turnout extends MappedAccessory {

    protected Turnout(String name, String description, State initialState, TransitionTable mapping) {
        super(name, description, initialState, mapping);
    }

    /**
     * Gets the state of this turnout that has the given code.
     */
    public abstract State typeOf(int code);

    /**
     * Stores the value of the property, with the type check, and tells the listeners.
     */
    @Override
    protected void setValue(ObjectProperty attr, Object value) {
        setValue((Property)attr, value);
    }

    /**
     * Called on a change of the given property, before the listeners are told.
     */
    protected void setAttribute(ObjectProperty attr, Object value) {
        super.setValue(attr, value);
    }

    protected void setAttributeValue(Property attr, Object value) {
        setAttribute((ObjectProperty)attr, value);
    }

    @Override
    protected void notifyPropertyChanged(Property attr, Object value) {
        setAttributeValue(attr, value);
    }
}
