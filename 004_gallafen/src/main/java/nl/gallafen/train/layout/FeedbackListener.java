/*
 * Forwards switch events from the occupancy adapter to its owning feedback section: a disabled
 * switch makes the section recompute its mask, and a selected one drops that sensor from it.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.SwitchAdapter;
import nl.gallafen.train.model.Sensor;

class FeedbackListener extends SwitchAdapter {

	final FeedbackSection section;

	FeedbackListener(FeedbackSection host) {
		super();
		this.section = host;
	}

	@Override
	public void onSwitchDisabled(Sensor feedback, boolean immediately) {
		this.section.onOccupancyChanged(feedback);
	}

	@Override
	public void onSwitchSelected(Sensor feedback) {
		this.section.onFeedbackRemoved(feedback);
	}
}
