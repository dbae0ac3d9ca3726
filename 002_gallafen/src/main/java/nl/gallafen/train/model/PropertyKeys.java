package nl.gallafen.train.model;

/**
 * The keys under which one kind of element keeps its common properties: name, description,
 * comment, identifier, interface and the kind's own main property. The interface key may be
 * null for kinds that are not attached to an interface.
 */
public final class PropertyKeys {

    private final Ordered name;
    private final Ordered description;
    private final Ordered comment;
    private final Ordered identifier;
    private final Ordered controller;
    private final Ordered main;

    public PropertyKeys(Ordered name, Ordered description, Ordered comment, Ordered identifier,
            Ordered controller, Ordered main) {
        this.name = name;
        this.description = description;
        this.comment = comment;
        this.identifier = identifier;
        this.controller = controller;
        this.main = main;
    }

    public Ordered name() {
        return name;
    }

    public Ordered description() {
        return description;
    }

    public Ordered note() {
        return comment;
    }

    public Ordered identifier() {
        return identifier;
    }

    /**
     * The key with the highest ordinal of the set: a store sized by it holds every key of the
     * set.
     */
    public Ordered allKeys() {
        Ordered result = name;
        for (Ordered key : new Ordered[] {description, comment, identifier, controller, main}) {
            if (key != null && (result == null || key.ordinal() > result.ordinal())) {
                result = key;
            }
        }
        return result;
    }
}
