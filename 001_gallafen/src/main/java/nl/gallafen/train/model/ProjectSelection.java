package nl.gallafen.train.model;

import nl.gallafen.file.FileLocation;

/**
 * The project file that is open, if any.
 */
public final class ProjectSelection {

    private FileLocation current;

    private final CarRegistry carRegistry = new CarRegistry();

    private final ProjectPermissions permissions = new ProjectPermissions(this);

    /**
     * Selects the project file that is open; an empty location such as {@link FileLocation#NONE},
     * or null, selects none.
     */
    public synchronized void select(FileLocation location) {
        current = location == null || location.isEmpty() ? null : location;
    }

    /**
     * The project file that is open, or null if none is.
     */
    public synchronized FileLocation getCurrent() {
        return current;
    }

    /**
     * The routes of the project that cars can be given.
     */
    public CarRegistry getCarRegistry() {
        return carRegistry;
    }

    /**
     * What the project lets its user do.
     */
    public ProjectPermissions getPermissions() {
        return permissions;
    }
}
