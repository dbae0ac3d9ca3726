/*
 * Keeps one FeedbackView in step with a feedback frame and then notifies an optional Consumer.
 * Add, remove and change events pass the single feedback. A reload rebuilds the view from all
 * feedbacks and passes null. Refresh events are received but touch neither the view nor the
 * listener.
 */
package nl.gallafen.train.swing.adapter;

import java.util.function.Consumer;

import nl.gallafen.train.model.FeedbackFrame;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.swing.edt.BaseFeedbackHandler;
import nl.gallafen.train.swing.view.FeedbackView;

public class FeedbackEventAdapter extends BaseFeedbackHandler {

	private final FeedbackView target;
	/**
	 * Raw callback. While it is null, no notification is sent.
	 */
	private Consumer listener;
	
	public FeedbackEventAdapter(FeedbackView target) {
		this.target = target;
	}

	public final void setListener(Consumer value) {
		this.listener = value;
	}

	@Override
	protected void elementAdded(FeedbackFrame f, Feedback feedback) {
		this.target.elementAdded(feedback);
		if (listener != null) {
			listener.accept(feedback);
		}
	}

	@Override
	protected void elementRemoved(FeedbackFrame f, Feedback feedback) {

		target.elementRemoved(feedback);
		if (listener != null) {
			listener.accept(feedback);
		}
	}

	@Override
	protected void reloaded(FeedbackFrame f) {
		forwardRoot(f);
		if (listener != null) {
			listener.accept(null);
		}
	}

	@Override
	protected void elementChanged(FeedbackFrame f, Feedback feedback, FeedbackProperty p) {
		target.elementChanged(f, feedback, p);
		if (listener != null) {
			listener.accept(feedback);
		}
	}

	@Override
	protected void elementRefreshed(FeedbackFrame f, Feedback feedback) {
		// nothing to do
	}

	public final void forwardRoot(FeedbackFrame f) {
		target.reload(f.getAll());
	}
}
