/*
 * Builds the feedback port for a Selectrix controller from three mutable settings: the
 * extra-channels flag and two bus numbers, used for accessories and feedback.
 * createFeedbackChannel delegates to createFeedbackPort, which reads the settings when it is
 * called, so later changes only affect ports built afterwards.
 */
package nl.gallafen.train.extslx;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.selectrix.SelectrixController;
import nl.gallafen.train.model.ControlHandler;

public abstract class AbstractFeedbackChannel extends SelectrixController implements FeedbackSettings
{
    /**
     * Volatile so a value set from one thread is seen when another thread builds the port.
     */
    private volatile boolean extraChannels;

    private volatile int firstAddress = 0;

    private volatile int secondAddress = 0;

    public AbstractFeedbackChannel(ControlHandler control)
    {
        super(control);
    }

    protected FeedbackPort createFeedbackPort(Connection connection)
    {
        int firstAddress = getFirstAddress();
        int secondAddress = getSecondAddress();
        // One size entry is needed for every bus up to the higher of the two numbers; with
        // addresses 0 and 2 the array has three entries.
        int sizeCount = Math.max(firstAddress, secondAddress) + 1;
        int[] sizes = new int[sizeCount];

        for (int i = 0; i < sizes.length; i++)
        {
            // Every bus starts at 112 entries (7 * 16); bus 0 is then overridden.
            sizes[i] = 7 * 16;
        }
        // Entry 0 is the primary bus. Its size depends on the extra channels flag, and it also sets
        // maxAddress below.
        sizes[0] = isExtraChannels() ? 112 : 104;

        // With the extra channels on: (112 - 1) * 8 = 888.
        int maxAddress = (sizes[0] - 1) * 8;
        // The two bus numbers must be non-negative, or the array cannot be built.
        return new FeedbackPort(getLayout(), getContext(), connection, maxAddress, firstAddress, secondAddress, sizes);
    }

    public boolean isExtraChannels()
    {
        return this.extraChannels;
    }

    public void setExtraChannels(boolean extraChannels)
    {
        this.extraChannels = extraChannels;
    }

    public int getFirstAddress()
    {
        return this.firstAddress;
    }

    public void setFirstAddress(int firstAddress)
    {
        this.firstAddress = firstAddress;
    }

    public int getSecondAddress()
    {
        return this.secondAddress;
    }

    public void setSecondAddress(int secondAddress)
    {
        this.secondAddress = secondAddress;
    }

    @Override
    protected Request createFeedbackChannel(Connection connection)
    {
        return createFeedbackPort(connection);
    }
}
