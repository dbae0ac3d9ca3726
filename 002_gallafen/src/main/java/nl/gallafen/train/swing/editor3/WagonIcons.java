package nl.gallafen.train.swing.editor3;

import javax.swing.Icon;

import nl.gallafen.swing.icons.IconLoader;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.license.License;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.util.Messages;

/**
 * Shared icons for wagon route states and a license check used before wagon actions.
 */
public final class WagonIcons
{
	public static final Icon startIcon  = IconLoader.load("start", IconSize.NORMAL);
	public static final Icon cancelIcon = IconLoader.load("cancel", IconSize.NORMAL);
	public static final Icon finishIcon = IconLoader.load("finish", IconSize.NORMAL);
	
	/**
	 * NONE maps to start, ACTIVE to cancel, FINISHING to finish; null or any other state gives
	 * null.
	 */
	public static final Icon iconFor(final RouteState mode)
	{
		Icon result = null;
	
		if (mode != null)
		{
			switch(mode)
			{
				case NONE:
					result = startIcon;
					break;
	
				case ACTIVE:
					result = cancelIcon;
					break;
	
				case FINISHING:
					result = finishIcon;
					break;
			}
		}
	
		return result;
	}
	
	/**
	 * Checks for a valid license; shows an error message when there is none.
	 * 
	 * @return license available
	 */
	public static final boolean checkLicense(
		nl.gallafen.train.swing.MainFrame app)
	{
		// The license of the service holds a user only when it was validated; the default license
		// has none and counts as unlicensed, and so shows the error.
		final License cfg = app.getService().getState().getLicense();
		boolean licensed = cfg != null ? cfg.getUser() != null : false;
		
		if (!licensed)
		{
			app.showError(Messages.get("license.forbidden"));
		}
	
		return licensed;
	}
}
