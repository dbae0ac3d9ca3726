package nl.gallafen.train.application;

import nl.gallafen.util.Messages;
import nl.gallafen.util.Status;

/**
 * The window side of the train service: it shows the notices and messages the service reports.
 * Keys the service reports are looked up before they are shown.
 */
public interface ServiceListener extends TrainListener
{
	void showNotification(Status notice);

	void showInfoMessage(String message);

	void showErrorMessage(String message);

	@Override
	default void showNotice(Status notice)
	{
		showNotification(notice);
	}

	@Override
	default void showInfo(String key)
	{
		showInfoMessage(Messages.get(key));
	}

	@Override
	default void showError(String key)
	{
		showErrorMessage(Messages.get(key));
	}
}
