/*
 * Passes route controller events on to a RouteExecutor, which hands them to every listener
 * registered with it.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.RouteControlListener;
import nl.gallafen.train.model.RouteController;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.route.RouteState;

class ExecutorListener implements RouteControlListener {
    final RouteExecutor executor;

    ExecutorListener(RouteExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void onSwitchChange(RouteController sender, RouteState state) {
        // The sender is passed through unchanged; status messages go the same way through
        // fireHandling.
        executor.fireState(sender, state);
    }

    @Override
    public void onSwitchState(RouteController sender, StatusMessage handling) {
        executor.fireHandling(sender, handling);
    }
}
