package nl.gallafen.train.application;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Command line arguments of the application and the serial server.
 * <p>
 * An option is written as "-name" or "-name:value"; the name ends at the first colon and is
 * matched without regard to case. Any argument not starting with "-" is taken as the project
 * path; when several are given, the last one counts.
 */
public final class Arguments
{
	private final Map<String, String> options;
	private final String projectPath;

	private Arguments(Map<String, String> options, String projectPath)
	{
		this.options = options;
		this.projectPath = projectPath;
	}

	/**
	 * Parse the given command line arguments.
	 *
	 * @param args command line arguments, may be null
	 * @return the parsed arguments
	 */
	public static Arguments parse(String[] args)
	{
		Map<String, String> options = new LinkedHashMap<>();
		String path = null;

		if (args != null)
		{
			for (String arg : args)
			{
				if (arg == null || arg.isEmpty())
					continue;

				if (arg.startsWith("-"))
				{
					// "--name" is accepted as well as "-name"
					String opt = arg.startsWith("--") ? arg.substring(2) : arg.substring(1);
					int colon = opt.indexOf(':');

					// A later option of the same name overrides an earlier one; a bare option
					// has the empty string as value.
					if (colon < 0)
						options.put(opt.toLowerCase(Locale.ROOT), "");
					else
						options.put(opt.substring(0, colon).toLowerCase(Locale.ROOT), opt.substring(colon + 1));
				}
				else
				{
					path = arg;
				}
			}
		}
		return new Arguments(options, path);
	}

	/**
	 * Parse a line typed on the console, such as "save -f layout.tcd": its words, split at white
	 * space, are read as command line arguments.
	 *
	 * @param line the line, may be empty
	 * @return the parsed arguments
	 */
	public static Arguments parse(String line)
	{
		String trimmed = line.trim();
		return parse(trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+"));
	}

	/**
	 * @param name option name
	 * @return true if the option was given, with or without a value
	 */
	public boolean has(String name)
	{
		return options.containsKey(name.toLowerCase(Locale.ROOT));
	}

	/**
	 * @param name option name
	 * @return the value of the option, the empty string for an option without a value, or null
	 *         when the option was not given
	 */
	public String getOption(String name)
	{
		return options.get(name.toLowerCase(Locale.ROOT));
	}

	/**
	 * @param name option name
	 * @param defaultValue value returned when the option was not given or has no value
	 * @return the value of the option
	 */
	public String getString(String name, String defaultValue)
	{
		String value = getOption(name);
		return (value == null || value.isEmpty()) ? defaultValue : value;
	}

	/**
	 * @param name option name
	 * @param defaultValue value returned when the option is missing or not a number
	 * @return the integer value of the option
	 */
	public int getInt(String name, int defaultValue)
	{
		String value = getOption(name);
		if (value == null || value.isEmpty())
			return defaultValue;
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Gives the value of the first of the given options that has one; used for options known
	 * under several names.
	 *
	 * @param names option names, in order of preference
	 * @return the value found, or null when none of the options has a value
	 */
	public String getAny(String... names)
	{
		for (String name : names)
		{
			String value = getOption(name);
			if (value != null && !value.isEmpty())
				return value;
		}
		return null;
	}

	/**
	 * @return the locale given by the "lang" option (a language code, optionally followed by "_"
	 *         and a country code), or null when no language was given
	 */
	public Locale getLocale()
	{
		String lang = getString("lang", "");
		if (lang.isEmpty())
			return null;

		int sep = lang.indexOf('_');
		if (sep < 0)
			sep = lang.indexOf('-');
		if (sep < 0)
			return new Locale(lang.toLowerCase(Locale.ROOT));
		return new Locale(lang.substring(0, sep).toLowerCase(Locale.ROOT), lang.substring(sep + 1).toUpperCase(Locale.ROOT));
	}

	/**
	 * @return the project path given on the command line, or null when none was given
	 */
	public String getProjectPath()
	{
		return projectPath;
	}

	/**
	 * @return the argument that is not an option, such as the file name of a console command, or
	 *         the empty string when none was given
	 */
	public String getCommand()
	{
		return (projectPath != null) ? projectPath : "";
	}

	@Override
	public String toString()
	{
		return "Arguments" + options + (projectPath != null ? " " + projectPath : "");
	}
}
