package nl.gallafen.train.layout;

/**
 * A scheduled position check
 */
public final class PositionCheck implements Runnable
{
    private final String name;
    private final double position;
    private final boolean forward;

    /**
     * Action to perform
     */
    private volatile Runnable action;

    public PositionCheck(final String name, final double position, final boolean forward, final Runnable action)
    {
        this.name = name;
        this.position = position;
        this.forward = forward;
        this.action = action;
    }

    /**
     * Get the key
     *
     * @return key
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Get the position to check
     *
     * @return position
     */
    public double getPosition()
    {
        return this.position;
    }

    /**
     * Get the direction of the schedule
     *
     * @return boolean
     */
    boolean isForward()
    {
        return this.forward;
    }

    /**
     * Check if this check is reached by a position
     *
     * @param position position
     * @return <CODE>true</CODE> if reached
     */
    public boolean isReached(final double position)
    {
        // Strict comparison: a check at exactly its own position is not yet reached, in either
        // direction.
        return this.forward? position > this.position: position < this.position;
    }

    /**
     * Get the action to perform
     *
     * @return action
     */
    public Runnable getAction()
    {
        return this.action;
    }

    /**
     * Set the action to perform
     *
     * @param action action
     */
    public void setAction(final Runnable action)
    {
        this.action = action;
    }

    /**
     * Perform the action
     */
    public void run()
    {
        // Read once into a local so a concurrent setAction(null) between the check and the call
        // cannot cause a null call.
        final Runnable action = getAction();
        if (action != null)
        {
            action.run();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return String.format("%s position %s %.3f m", this.name, (this.forward? ">": "<"), this.position);
    }
}
