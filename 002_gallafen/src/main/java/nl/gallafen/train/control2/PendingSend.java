package nl.gallafen.train.control2;

import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.util.ImmutableList;

/**
 * A queued accessory request of an {@link Om32Sender}: when its turn comes the outputs are sent,
 * and a state other than the element's default gets its timed return.
 */
final class PendingSend implements Runnable {
    private final Om32Sender sender;
    private final ImmutableList modules;
    private final TrackElement element;
    private final State state;
    private final int delayed;

    PendingSend(Om32Sender sender, ImmutableList modules, TrackElement element, State state, int delayed) {
        this.sender = sender;
        this.modules = modules;
        this.element = element;
        this.state = state;
        this.delayed = delayed;
    }

    @Override
    public void run() {
        boolean sent = sender.sendByType(modules, element, state, delayed);
        if (sent && !state.equals(element.getHead())) {
            sender.setAccessory(element, state, delayed + element.getStateDelay());
        }
    }
}
