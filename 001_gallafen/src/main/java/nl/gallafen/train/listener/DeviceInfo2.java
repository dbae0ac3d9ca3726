/*
 * Discovered device holding a display name, an optional version and the sender address from Host.
 * It also provides the static entry point that runs a discovery and the parser for the "key =
 * value" reply text.
 */
package nl.gallafen.train.listener;

import java.net.InetAddress;
import java.util.Map;

import nl.gallafen.app.Version;
import nl.gallafen.net.Host;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

final public class DeviceInfo2 extends Host
{
	private final String name;
	private final Version version;

	public DeviceInfo2(String name, Version version, InetAddress address)
	{
		super(address);
		this.name = name;
		this.version = version;
	}

	public String getName()
	{
		return name;
	}

	public Version getVersion()
	{
		return version;
	}

	@Override
    public String getLabel()
	{
		// Label cases: a null version gives the name alone, an empty name gives "v" plus the
		// version, and otherwise "name, v" plus the version.
		if (version == null)
			return(name);

		if (name.isEmpty())
			return("v" + version);

		return(name + ", v" + version);
	}

	// Starts a discovery on port 6667
	public static final ImmutableList createListener(int rounds, int timeout)
	{
		// 4 and 0x100 are the loadFactor and drainAt arguments of DeviceDiscovery.
		return(new DeviceDiscovery(4, 0x100).discover(6667, 0, rounds, timeout));
	}

	// Parses "key = value" lines into a map
	static final Map parseProperties(String props)
	{
		final Map map = MapFactory.newHashMap();
		final int length = props.length();
		int lineStart = 0, lineEnd, idx;
		String line;

		while (lineStart < length)
		{
			// The final line needs no trailing newline; the substring from lineStart is taken instead.
			lineEnd = props.indexOf('\n', lineStart);
			if (lineEnd < 0)
			{
				line = props.substring(lineStart);
				lineStart = length;
			}
			else
			{
				line = props.substring(lineStart, lineEnd);
				lineStart = lineEnd + 1;
			}

			// For "hostname = box", idx is 8. The key is "hostname", and substring(idx + 2) is "
			// box", trimmed to "box". Trimming also drops a trailing carriage return.
			idx = line.indexOf(" = ");

			// Lines without " = ", or with an empty key before it, are skipped. A repeated key
			// keeps its last value.
			if (idx > 0)
			{
				map.put(line.substring(0, idx).trim(), line.substring(idx + 2).trim());
			}
		}

		return(map);
	}
}
