/*
 * Calls sendNext on its owning SpeedSender each time it runs.
 */
package nl.gallafen.train.layout;

class ControlRunnable implements Runnable
{
	final SpeedSender owner;

	ControlRunnable(SpeedSender owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		this.owner.sendNext();
	}

}
