package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The states an accessory can be set to, in the order its type gives them.
 */
public final class StateList {

    private final List<State> items;

    public StateList(List<?> states) {
        List<State> list = new ArrayList<>();
        for (Object state : states) {
            if (state instanceof State) {
                list.add((State) state);
            }
        }
        this.items = Collections.unmodifiableList(list);
    }

    /**
     * @return the states, never null
     */
    public List<State> getItems() {
        return items;
    }
}
