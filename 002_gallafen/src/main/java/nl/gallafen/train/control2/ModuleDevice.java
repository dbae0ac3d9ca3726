/*
 * Adapts a decoder to a module bus. At start-up it sends each module four system queries, then
 * waits for the replies, and from the collected module details it publishes device and node lists.
 * Incoming packets come back through the ModuleConnection callback into handleEvent. That method
 * uses the first byte to route each packet, either to aspect feedback handling or to a system
 * reply that updates the matching ModuleInfo. The 250 ms delay in onInit is what gives those
 * replies time to arrive before publishDevices reads version, name and address data from the
 * modules.
 */
package nl.gallafen.train.control2;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.node.Node;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.MapFactory;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ObjectList;
import nl.gallafen.train.control.Connection;

/**
 * Adapts an OC32 device so it will work with modules.
 */
public final class ModuleDevice extends BaseDevice {
    private static final Logger LOG = Logger.getLogger(ModuleDevice.class.getName());
    public static final String MODULE_PREFIX = Messages.get("interface.device.module") + " ";

    /**
     * An aspect value meaning both states: handleAspect reports feedback 1 and then 0 for it.
     */
    public static final int ASPECT_BOTH = 0x7F; // 127
    public static final int ACCESSORY_FLAGS = 0x80; // 128

    public static final int OPERATIONAL_EVENT = 0; // 0x00
    public static final int COMMAND_BASE = 96; // 0x60
    public static final int SYSTEM_COMMAND = 112; // 0x70
    public static final int SYSTEM_RESPONSE = 0; // 0x00
    public static final int SOFTWARE_QUERY = 1; // 0x01
    public static final int DCC_QUERY = 4; // 0x04
    public static final int ID_QUERY = 10; // 0x0a

    private final ModuleConnection moduleBus;

    public ModuleDevice(Connection connection, DecoderBase device) {
        this(connection, device, device.getOptions());
    }

    private ModuleDevice(Connection connection, DecoderBase device, int options) {
        // A negative options value selects command base 0x10, and any other value selects 96.
        super(device, options < 0 ? 0x10 : COMMAND_BASE, device.getFlags());
        this.moduleBus = new ModuleConnection(connection, device.getOwner(),
                packet -> handleEvent((Packet)packet), device.isStopped(), options);
    }

    @Override
    protected void onInit() {
        moduleBus.onStart();
        // Queues four system queries (types 10, 0, 4 and 1), and flush then sends them together.
        moduleBus.send(SYSTEM_COMMAND, ID_QUERY);
        moduleBus.send(SYSTEM_COMMAND, SYSTEM_RESPONSE);
        moduleBus.send(SYSTEM_COMMAND, DCC_QUERY);
        moduleBus.send(SYSTEM_COMMAND, SOFTWARE_QUERY);
        moduleBus.flush();
        // Gives module replies time to reach handleEvent and fill the ModuleInfo entries before
        // they are published.
        delay(250);
        publishDevices();
    }

    @Override
    public void onStop() {
        super.onStop();
        moduleBus.onStop();
    }

    @Override
    public void dispatch(Command command) {
        moduleBus.dispatch(command);
    }

    private void handleEvent(Packet packet) {
        // Routes on the first byte: 0 means an operational event and 112 a system reply, while any
        // other value is only logged.
        switch (packet.get(0)) {
        case OPERATIONAL_EVENT:
            handleOperational(packet);
            break;

        case SYSTEM_COMMAND:
            handleSystem(packet);
            break;

        default:
            LOG.info("Event: " + packet);
            break;
        }
    }

    private void handleOperational(Packet packet) {
        if (packet.length() < 2) {
            LOG.warning("Operational event has only one data byte");
        } else switch (packet.get(1)) {
        case 1:
            handleAspect(packet);
            break;
        default:
            if (LOG.isLoggable(Level.CONFIG)) {
                LOG.config("Event: " + packet);
            }
            break;
        }
    }

    private void handleAspect(Packet packet) {
        if (packet.length() < 4) {
            LOG.warning("Aspect event has not enought bytes");
            return;
        }
        int index = packet.dataOffset();
        // Requires raw bytes 0 and then 1 at the data offset, followed by a pin byte and a value
        // byte. The input address comes from the packet's module number.
        if (packet.getRaw(index) == 0 && packet.getRaw(index + 1) == 1) {
            int module = packet.getModule();
            int pin = packet.getRaw(index + 2);
            int value = packet.getRaw(index + 3);
            Identifier address = Om32Filter.addressOf(HardwareType.INPUT, module);
            // For example, pin 3 with value 127 sets feedback 1 and then 0 on pin 3. Value 0 sets
            // only 0.
            if (value == ASPECT_BOTH) {
                setFeedback(address, pin, 1);
                setFeedback(address, pin, 0);
            } else {
                setFeedback(address, pin, value);
            }
            if (LOG.isLoggable(Level.FINE)) {
                LOG.info("Feedback event for module " + module + " on pin " + pin + " with aspect " + value);
            }
        } else {
            LOG.warning("Not an aspect event: " + packet);
        }
    }

    private void handleSystem(Packet packet) {
        if (packet.length() < 2) {
            LOG.warning("System response has only one data byte");
        } else {
            int type = packet.get(1);
            int module = packet.getModule();
            ModuleInfo info = moduleBus.findModule(module);
            // Replies from modules the bus does not know are logged and not stored.
            if (info == null) {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.info("System for module " + module + " : " + packet);
                }
            } else switch (type) {
            case SYSTEM_RESPONSE: {
                int major = packet.get(2);
                int minor = packet.get(3);
                int revision = packet.get(4);
                int patch = packet.get(5);
                String formatted = major + "." + minor + '.' + revision + '.' + patch;
                info.setVersion(Version.of(major, minor, revision, patch), formatted);
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Software version of module " + module + " is " + formatted);
                }
                break;
            }

            // A type 1 reply carries four hardware bytes that are named and joined with colons.
            // For example, 1, 2, 3, 0 gives "Sink:Source:Sink/Source:Res".
            case SOFTWARE_QUERY: {
                StringBuilder hardware = new StringBuilder();
                for (int i = 0; i < 4; ++i) {
                    if (i != 0) {
                        hardware.append(":");
                    }
                    hardware.append(hardwareName(packet.get(2 + i)));
                }
                String info4 = hardware.toString();
                info.setHardware(info4);
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("Hardware of module " + module + " is " + info4);
                }
                break;
            }

            case DCC_QUERY: {
                // The DCC address is the single byte at index 2.
                int address = packet.get(2);
                info.setAddress(address);
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("DCC address of module " + module + " is " + address);
                }
                break;
            }

            case ID_QUERY: {
                // The ID is read as a string that starts at packet index 2.
                String id = packet.getString(2, 0);
                info.setId(id);
                if (LOG.isLoggable(Level.CONFIG)) {
                    LOG.config("ID of module " + module + " is " + id);
                }
                break;
            }

            default:
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.info("System: " + packet);
                }
            }
        }
    }

    /**
     * Maps a hardware byte to a label, and any value outside 0 to 3 becomes "?".
     */
    private static String hardwareName(int value) {
        switch (value) {
        case 1:
            return "Sink";
        case 2:
            return "Source";
        case 3:
            return "Sink/Source";
        case 0:
            return "Res";
        default:
            return "?";
        }
    }

    private void publishDevices() {
        ImmutableList modules = moduleBus.getModules();
        int size = modules.size();
        ObjectList nodes = ObjectList.withCapacity(size);
        // Reserves two entries per module, because a module can add both an accessory and an input
        // descriptor.
        ObjectList elements = ObjectList.withCapacity(2 * size);
        for (ModuleInfo module: (Iterable<ModuleInfo>) modules) {
            Version version = module.getVersion();
            String versionText = module.getVersionText();
            // Skips modules with an empty version text. This text is filled by a type 0 system
            // reply.
            if (versionText.length() > 0) {
                int moduleIdx = module.getModule();
                String name = module.getName();
                String driver = module.getDriver();
                int address = module.getAddress();
                Identifier id = Om32Filter.addressOf(moduleIdx);
                Map map = MapFactory.create(5);
                map.put("module", moduleIdx);
                map.put("name", name);
                map.put("address", address);
                map.put("version", versionText);
                map.put("driver", driver);
                nodes.add(Node.of(id, map));
                // For example, with an empty name module 5 gets MODULE_PREFIX followed by 5. A
                // module named Yard gets "Yard → 5".
                String shortName = name.isEmpty()
                        ? MODULE_PREFIX + moduleIdx : name + " \u2192 " + moduleIdx;
                String longName = moduleIdx + " \u2192 " + driver;
                elements.add(new TrainDescriptor(HardwareType.ACCESSORY, id, ACCESSORY_FLAGS, shortName, longName));
                // Only modules with version 3.0 or later also get an input descriptor.
                if (version.isAtLeast(3, 0)) {
                    elements.add(new TrainDescriptor(HardwareType.INPUT, id, ACCESSORY_FLAGS, shortName, longName));
                }
            }
        }
        publish(ElementList.of(elements.toList()));
        // The size counts every module on the bus, including those skipped for having no version
        // text.
        publish(NodeGroup.of("modules=" + size, nodes.toList()));
        LOG.config("Devices changed");
    }
}
