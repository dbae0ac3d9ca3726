package nl.gallafen.train.bidib;

import nl.gallafen.train.listener2.ViewportListener;
import nl.gallafen.util.Weekday;

/**
 * Passes the model clock on to the command station: every new minute and every start or stop of
 * the clock sends the clock state again.
 */
final class ClockTimeListener implements ViewportListener {

    private final BidibController controller;

    ClockTimeListener(BidibController controller) {
        this.controller = controller;
    }

    @Override
    public void onViewportResize(Weekday weekday, int hour, int minute) {
        controller.sendClockState();
    }

    @Override
    public void onViewportToggle(boolean running) {
        controller.sendClockState();
    }
}
