package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.callbacks.TrainLicense;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.swing.MainFrame;

/**
 * Decides whether items may be switched to semi-automatic or automatic control: that is running
 * routes, which the licence of the running layout must allow.
 */
final class ModeSwitchGuard
{
	private ModeSwitchGuard()
	{
	}

	/**
	 * @param frame the frame of the panel
	 * @return true when a layout runs and its licence holds routes
	 */
	static boolean isEnabledFor(final MainFrame frame)
	{
		final TrainContext context = frame != null ? frame.getTrainContext() : null;
		if (context == null)
		{
			return false;
		}
		final TrainLicense license = context.getLicense();
		return license != null && license.hasRoutes();
	}
}
