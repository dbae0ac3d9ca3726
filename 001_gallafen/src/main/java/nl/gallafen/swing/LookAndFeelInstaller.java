package nl.gallafen.swing;

import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * Installs the Look&Feels that come from external jars into the UIManager, so that they show up
 * among the installed Look&Feels.
 */
final class LookAndFeelInstaller
{
	private static final Logger logger = Logger.getLogger(LookAndFeelInstaller.class.getName());

	private static final String[][] EXTERNAL = {
		{ "Flat Light", "com.formdev.flatlaf.FlatLightLaf" },
		{ "Flat Dark", "com.formdev.flatlaf.FlatDarkLaf" },
	};

	private LookAndFeelInstaller()
	{
		// Nothing...
	}

	/**
	 * Install each external Look&Feel whose class can be found and that is not installed yet.
	 */
	static void install()
	{
		for (String[] laf : EXTERNAL)
		{
			final String name = laf[0];
			final String className = laf[1];
			if (isInstalled(className))
				continue;
			try
			{
				Class.forName(className);
				UIManager.installLookAndFeel(name, className);
			}
			catch (ClassNotFoundException e)
			{
				logger.config("Look & Feel not available: " + name);
			}
		}
	}

	private static boolean isInstalled(String className)
	{
		for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
		{
			if (info.getClassName().equals(className))
				return true;
		}
		return false;
	}
}
