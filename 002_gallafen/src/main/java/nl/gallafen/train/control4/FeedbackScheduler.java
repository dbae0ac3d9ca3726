/*
 * Supplies feedback elements with their own scheduler, which stop shuts down before the
 * container's own stop. When a feedback is added, it takes the active state of its controller, or
 * an inactive controller is asked to apply the item.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.FeedbackState;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Scheduler;

public final class FeedbackScheduler extends FeedbackContainer {
	private final Scheduler scheduler;
	
	public FeedbackScheduler(ContextProvider context) {
		super(context);
		this.scheduler = ThreadPoolScheduler2.createScheduler("Feedback scheduler");
	}
	
	@Override
	public void stop() {
		scheduler.shutdown();
		super.stop();
	}
	
	@Override
	public Scheduler getTrack() {
		return scheduler;
	}

	@Override
	public RailItem createFeedback(String name, String label, FeedbackType type) {
		return new TypedElement(name, label, type);
	}
	
	@Override
	protected void onFeedbackAdded(RailItem item) {
		final Controller controller = item.getTrain();
		if(controller != null) {
			if(controller.isActive()) {
				final FeedbackState state = controller.stateOf(item);
				// Only an active state is copied, and the state, info and current are set in that
				// order; an inactive state leaves the item as it is.
				if(state.isActive()) {
					update(item, state.getState(), true);
					setInfo(item, state.getInfo());
					setCurrent(item, state.getCurrent());
				}
			}else {
				controller.applyRailItem(item);
			}
		}
	}
}
