package nl.gallafen.train.model;

/**
 * The keys under which one kind of element keeps its common properties: name, description,
 * comment, identifier, interface and the kind's own main property. The interface key may be
 * null for kinds that are not attached to an interface.
 */
public final class PropertyKeys {

    private final StateFlags name;
    private final StateFlags description;
    private final StateFlags comment;
    private final StateFlags identifier;
    private final StateFlags controller;
    private final StateFlags main;

    public PropertyKeys(StateFlags name, StateFlags description, StateFlags comment,
            StateFlags identifier, StateFlags controller, StateFlags main) {
        this.name = name;
        this.description = description;
        this.comment = comment;
        this.identifier = identifier;
        this.controller = controller;
        this.main = main;
    }

    /**
     * Whether the key is one of the common properties of this set.
     */
    public boolean contains(StateFlags key) {
        return key != null && (key == name || key == description || key == comment || key == identifier
                || key == controller || key == main);
    }

    public StateFlags name() {
        return name;
    }

    public StateFlags description() {
        return description;
    }

    public StateFlags note() {
        return comment;
    }

    public StateFlags identifier() {
        return identifier;
    }

    /**
     * The key of the interface the element is attached to; null for kinds that are not attached
     * to one.
     */
    public StateFlags interfaceKey() {
        return controller;
    }

    /**
     * The key with the highest ordinal of the set: a store sized by it holds every key of the
     * set.
     */
    public StateFlags allKeys() {
        StateFlags result = name;
        for (StateFlags key : new StateFlags[] {description, comment, identifier, controller, main}) {
            if (key != null && (result == null || key.ordinal() > result.ordinal())) {
                result = key;
            }
        }
        return result;
    }
}
