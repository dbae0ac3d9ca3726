package nl.gallafen.train.model;

/**
 * A track part whose accessory switches between several states, such as a relay, a sound or a
 * level crossing.
 */
public interface ElementState extends TrackPart {

    /**
     * The options the part can be set to, as its definition holds them.
     * @return the definition with the options.
     */
    default AccessoryDefinition getOptionSet() {
        return (AccessoryDefinition) getDefinition();
    }

    /**
     * The output rules of the element's states: its option set.
     */
    default AccessoryDefinition getAccessories() {
        return getOptionSet();
    }
}
