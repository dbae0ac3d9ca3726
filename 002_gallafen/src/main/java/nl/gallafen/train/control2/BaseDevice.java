package nl.gallafen.train.control2;

import java.util.concurrent.atomic.AtomicBoolean;

import nl.gallafen.train.control.AbstractStubInterface;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LinkStatus;

/**
 * Base for the listeners of a module interface: commands go to the modules through
 * {@link #dispatch(Command)}, and the feedback pins of a module are reported as the levels of its
 * feedback rows.
 */
public abstract class BaseDevice extends AbstractStubInterface {

    private final int commandBase;
    private final ImmutableList flags;
    private final AtomicBoolean stopped = new AtomicBoolean();

    protected BaseDevice(DecoderBase device, int commandBase, ImmutableList flags) {
        super(device);
        this.commandBase = commandBase;
        this.flags = flags;
    }

    /**
     * @return the feedback devices of the interface
     */
    public final ImmutableList getFlags() {
        return flags;
    }

    /**
     * Starts the interface: {@link #onInit()} opens the modules and reads what they are.
     */
    @Override
    public void onStart() {
        setProgress(0);
        onInit();
        setProgress(100);
    }

    @Override
    public boolean isStopped() {
        return stopped.get();
    }

    /**
     * Stops the interface without going through {@link #onInit()}, which here opens the modules;
     * a subclass closes its module connection after this. Only the first stop runs the optional
     * resume step.
     */
    @Override
    public void onStop() {
        if (!stopped.getAndSet(true)) {
            if (supportsStartup(InterfaceStartup.STOP_ON_DISCONNECT)) {
                onResume();
            }
        }
        onDispose();
        notifyName("");
        notifyAspects(ImmutableList.empty());
        notifyDeviceData(NodeGroup.EMPTY);
        notifyValue(LinkStatus.EMPTY);
    }

    /**
     * Pauses the interface the way it is stopped, so the module connection closes; the owner is
     * told only on the transition from running to stopped.
     */
    @Override
    public void onPause() {
        boolean wasStopped = stopped.get();
        onStop();
        if (!wasStopped) {
            getManager().onInterfaceDisconnected(getLayout());
        }
    }

    /**
     * Sends the command to its module.
     */
    public abstract void dispatch(Command command);

    /**
     * Sets the level of one pin of a module: the pin is the row of the module's feedbacks.
     */
    protected final void setFeedback(Identifier module, int pin, int value) {
        setLevel(module, pin, value);
    }

    /**
     * Waits the given number of milliseconds.
     */
    protected static void delay(int millis) {
        notifyIndex(millis);
    }
}
