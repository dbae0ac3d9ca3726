/*
 * Serves WLANmaus-style handheld remotes over the Z21 protocol as a BroadcastServer on the Z21
 * port. Each remote address and port is turned into a WlanMausClient that is bound to this server.
 */
package nl.gallafen.train.z21;

import java.net.InetAddress;
import nl.gallafen.train.accessory.net.BroadcastServer;
import nl.gallafen.train.accessory.net.RemoteClient;
import nl.gallafen.train.accessory.remote.RemoteProtocol;
import nl.gallafen.train.accessory.remote.RemoteServer;
import nl.gallafen.train.model.Layout;

public final class WlanMausConnection extends BroadcastServer implements RemoteServer
{
    public WlanMausConnection(Layout layout)
    {
        // Uses the same port constant as the Z21 settings.
        super(layout, Z21Settings.PORT, 2_048, null);
    }

    @Override
    public String getName()
    {
        return "WLANmaus";
    }

    @Override
    public RemoteProtocol getProtocol()
    {
        return RemoteProtocol.Z21;
    }

    protected WlanMausClient createChannel(InetAddress address, int port)
    {
        return new WlanMausClient(this, address, port);
    }

    @Override
    protected RemoteClient createRemote(InetAddress address, int port)
    {
        // Delegates to createChannel, so every remote created is a WlanMausClient.
        return this.createChannel(address, port);
    }

}
