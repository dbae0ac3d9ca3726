package nl.gallafen.train.swing.application;

/**
 * Helper class for the TrainControl-class
 */
final class LookAndFeelSetter implements Runnable
{
	final String lookAndFeelName;

	/**
	 * Constructor
	 * 
	 * @param laf look and feel name of choice
	 */
	LookAndFeelSetter( String laf )
	{
		lookAndFeelName = laf;
	}

	/**
	 * Set the look and feel for the application
	 */
	@Override
	public void run()
	{
		// Posted through SwingDispatcher by TrainControl so the look and feel is applied on the
		// event thread.
		TrainControl.setLookAndFeel( lookAndFeelName );
	}
}
