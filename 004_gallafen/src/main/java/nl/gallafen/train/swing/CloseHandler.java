package nl.gallafen.train.swing;

/**
 * Callback for a tool-window that is being closed.
 */
public abstract class CloseHandler
{
    /**
     * Checks if this window is allowed to close.
     * By default, there are no cases when the window cannot be closed.
     *
     * @return False to keep the window open.
     */
    protected boolean canClose()
    {
        // Override this to return false and keep the window open.
        return true;
    }

    /**
     * Perform any actions when the window is closing.
     */
    protected abstract void close();
}
