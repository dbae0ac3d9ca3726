package nl.gallafen.train.model.store;

import nl.gallafen.train.model.Host;

/**
 * Holds the layout that layout files are read into for their previews. The application sets it
 * when its layout host is made; until then it is null.
 */
public final class LayoutStore {

    private static volatile Host host;

    private LayoutStore() {
    }

    public static Host get() {
        return host;
    }

    public static void set(Host layout) {
        host = layout;
    }
}
