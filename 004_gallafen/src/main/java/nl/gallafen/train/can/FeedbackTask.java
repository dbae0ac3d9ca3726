package nl.gallafen.train.can;

// runs the feedback check of the controller on the timer
class FeedbackTask implements Runnable
{
	final CanLocomotive owner;

	FeedbackTask( CanLocomotive owner )
	{
		this.owner = owner;
	}

	public void run()
	{
		// Scheduled at the feedback interval; exceptions are handled inside checkFeedback.
		owner.checkFeedback();
	}
}
