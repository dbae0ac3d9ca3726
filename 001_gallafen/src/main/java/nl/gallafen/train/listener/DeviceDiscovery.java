/*
 * Broadcast discovery that sends the UTF-8 text "Update" as its request. It reads each reply's
 * remaining bytes as UTF-8 "key = value" text and turns it into a DeviceInfo2 for the sender's
 * address. The display name joins hostname and hardware, and the version is parsed from the
 * software entry.
 */
package nl.gallafen.train.listener;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.Map;

import nl.gallafen.app.Version;
import nl.gallafen.io.Reader;
import nl.gallafen.text.Encoding;
import nl.gallafen.net.BroadcastDiscovery;
import nl.gallafen.net.Host;

final class DeviceDiscovery extends BroadcastDiscovery<DeviceInfo2>
{
	DeviceDiscovery(int loadFactor, int drainAt)
	{
		super(loadFactor, drainAt);
	}

	@Override
	public DatagramPacket createRequest()
	{
		byte[] key = Encoding.UTF8.encode("Update");
		return(new DatagramPacket(key, key.length));
	}

	protected DeviceInfo2 parseReply(Reader in, InetAddress a)
	{
        int size = in.available();
        // The whole remaining packet body is one text block, so no length prefix is expected.
        String ans = in.readText(Encoding.UTF8, size);

		// An empty reply produces no host.
		if (ans.isEmpty())
			return(null);

        Map map = DeviceInfo2.parseProperties(ans);
		StringBuilder sb = new StringBuilder();

		String hostname = (String) map.get("hostname");
		String hardware = (String) map.get("hardware");

		if (hostname != null)
			sb.append(hostname);

		// For hostname "box" and hardware "x2" the name is "box x2". With only hardware it is "
		// x2", and with neither it is empty.
		if (hardware != null)
		{
			sb.append(" ");
			sb.append(hardware);
		}

		String name = sb.toString();
		Version version = Version.parse((String) map.get("software"));

		return(new DeviceInfo2(name, version, a));
	}

	@Override
	protected Host parseMessage(Reader in, InetAddress a)
	{
		return(parseReply(in, a));
	}
}
