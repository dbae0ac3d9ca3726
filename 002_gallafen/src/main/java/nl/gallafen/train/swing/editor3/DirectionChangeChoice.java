/*
 * A choice over every RouteMode value that remembers the mode it was built with, and resets to it;
 * the one-argument form uses the "route.direction.change" key.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.file.EnumChoice;
import nl.gallafen.train.model.RouteMode;

public final class DirectionChangeChoice extends EnumChoice {

    private final RouteMode direction;

    public DirectionChangeChoice(RouteMode item) {
        this("route.direction.change", item);
    }

    public DirectionChangeChoice(String key, RouteMode item) {
        super(key);
        this.direction = item;
        setItems(RouteMode.values());
        reset();
    }

    @Override
    public void reset() {
        setSelectedItem(direction);
    }
}
