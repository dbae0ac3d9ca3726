package nl.gallafen.swing;

/**
 * Base for component wrappers that change their Swing component from code; while such an update
 * runs, the events the component raises are not taken as user input.
 */
public abstract class BaseComponent {
    private int updateDepth;

    protected BaseComponent() {
    }

    /**
     * Marks the start of an update from code; calls nest and must be paired with endUpdate.
     */
    protected final void beginUpdate() {
        this.updateDepth++;
    }

    protected final void endUpdate() {
        if (this.updateDepth <= 0) {
            throw new IllegalStateException("endUpdate without beginUpdate");
        }
        this.updateDepth--;
    }

    protected final boolean isUpdating() {
        return this.updateDepth > 0;
    }

    protected final boolean isNotUpdating() {
        return this.updateDepth == 0;
    }
}
