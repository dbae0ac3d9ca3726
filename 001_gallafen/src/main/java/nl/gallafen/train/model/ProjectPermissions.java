package nl.gallafen.train.model;

/**
 * What the open project lets its user do.
 */
public final class ProjectPermissions {

    private final ProjectSelection project;

    ProjectPermissions(ProjectSelection project) {
        this.project = project;
    }

    /**
     * Whether the project may be edited: only while a project file is open.
     */
    public boolean canEdit() {
        return project.getCurrent() != null;
    }
}
