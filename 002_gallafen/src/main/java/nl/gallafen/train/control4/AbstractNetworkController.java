package nl.gallafen.train.control4;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import nl.gallafen.communication.network.InterfaceInfo;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.PortRegistry;
import nl.gallafen.communication.serial.SerialLibrary;
import nl.gallafen.communication.serial.SerialPortInfo;
import nl.gallafen.discovery.NetworkAdapter;
import nl.gallafen.sound.SoundBackend;
import nl.gallafen.sound.SoundDevice;
import nl.gallafen.train.events.VehicleLifecycleListener;
import nl.gallafen.train.model.Switchable;
import nl.gallafen.util.ImmutableList;

/**
 * Lists the ports of this computer: the indications are the serial ports, the routes the network
 * interfaces and the alternatives the sound devices. A stored list is handed to the listeners;
 * subclasses decide how a request for a new list is answered.
 */
public abstract class AbstractNetworkController extends AbstractComponent implements Switchable {

    private final AtomicReference indications = new AtomicReference();
    private final AtomicReference routes = new AtomicReference();
    private final AtomicReference alternatives = new AtomicReference();

    protected AbstractNetworkController(ContextProvider owner) {
        super(owner);
    }

    /**
     * Asked for a new serial port list; refresh is the flag the chooser sent.
     */
    protected abstract void updateIndications(boolean refresh);

    protected abstract void updateRoutes(boolean refresh);

    protected abstract void updateAlternatives(boolean refresh);

    /**
     * The stored list is returned unless a refresh is asked or nothing was listed yet.
     */
    @Override
    public ImmutableList getIndication(boolean showState) {
        ImmutableList ports = (ImmutableList) indications.get();
        if (showState || ports == null) {
            SerialLibrary library = PortRegistry.getActiveLibrary();
            ports = library != null ? library.getDevices().map(AbstractNetworkController::toSerialPort)
                    : ImmutableList.empty();
        }
        return ports;
    }

    @Override
    public void setIndication(boolean state) {
        updateIndications(state);
    }

    @Override
    public void setIndications(ImmutableList indications) {
        this.indications.set(indications);
        forEachListener((Consumer<VehicleLifecycleListener>) listener -> listener.onVehicleCreate(this, indications));
    }

    @Override
    public ImmutableList getRoute(boolean showState) {
        ImmutableList interfaces = (ImmutableList) routes.get();
        if (showState || interfaces == null) {
            interfaces = NetworkAdapter.getAll().map(AbstractNetworkController::toInterface);
        }
        return interfaces;
    }

    @Override
    public void setRoute(boolean state) {
        updateRoutes(state);
    }

    @Override
    public void setRoutes(ImmutableList routes) {
        this.routes.set(routes);
        forEachListener((Consumer<VehicleLifecycleListener>) listener -> listener.onVehicleStart(this, routes));
    }

    /**
     * Unknown names get a device of that name only, which plays on the default device.
     */
    @Override
    public SoundDevice findSignal(String signalName) {
        for (Object device : getAlternative(false)) {
            if (((SoundDevice) device).getName().equals(signalName)) {
                return (SoundDevice) device;
            }
        }
        return SoundDevice.fromName(signalName);
    }

    @Override
    public ImmutableList getAlternative(boolean showState) {
        ImmutableList devices = (ImmutableList) alternatives.get();
        if (showState || devices == null) {
            devices = SoundBackend.getInstance().listDevices();
        }
        return devices;
    }

    @Override
    public void setAlternative(boolean state) {
        updateAlternatives(state);
    }

    @Override
    public void setAlternatives(ImmutableList alternatives) {
        this.alternatives.set(alternatives);
        forEachListener((Consumer<VehicleLifecycleListener>) listener -> listener.onVehicleStop(this, alternatives));
    }

    /**
     * Sent on to the connected clients, which read it back as IDENTIFIED.
     */
    @Override
    public void setPosition(int row, int column) {
        InfoServer dispatcher = getCarSettings();
        if (dispatcher != null && dispatcher.hasConnections() == true) {
            dispatcher.getDispatcher().sendIdentified(row, column);
        }
    }

    private static SerialPortInfo toSerialPort(Object value) {
        PortInfo port = (PortInfo) value;
        return new SerialPortInfo(port.getPortType(), port.getPortName(), port.getDisplayName(),
                port.getAlias(), port.getDescription(), port.isRemote());
    }

    private static InterfaceInfo toInterface(Object value) {
        NetworkAdapter adapter = (NetworkAdapter) value;
        ImmutableList addresses = adapter.getAddresses().map(address -> ((InetAddress) address).getHostAddress());
        return InterfaceInfo.create(adapter.getInterfaceName(), adapter.getDisplayName(), addresses);
    }
}
