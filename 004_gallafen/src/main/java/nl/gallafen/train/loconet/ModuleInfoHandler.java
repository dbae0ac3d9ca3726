/*
 * A controller that asks the modules on a bus about their identity and publishes what they report
 * as a device list. initialize starts the bus and broadcasts four module requests. The
 * ForwardingController routes each reply back into dispatch, which updates the matching
 * ModuleState and republishes the list when a stored value changes. A module appears in the
 * published list only after it reports a software version. shutdown stops the parent controller
 * before the bus.
 */
package nl.gallafen.train.loconet;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListBuilder;
import nl.gallafen.common.MapFactory;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.devices.DeviceCategory;
import nl.gallafen.train.devices.DeviceRecord;
import nl.gallafen.train.model.Layout;

public final class ModuleInfoHandler extends AbstractLocoNetController {
    private static Logger logger = Logger.getLogger(ModuleInfoHandler.class.getName());
    private static final int OPCODE_MODULE = 112;
    private static final int SUBTYPE_SOFTWARE = 0;
    private static final int SUBTYPE_HARDWARE = 1;
    private static final int SUBTYPE_DCC = 4;
    private static final int SUBTYPE_ID = 10;
    /**
     * This handler owns the bus and is its forwarding target for every received frame.
     */
    private final Oc32Bus system;

    public ModuleInfoHandler(Layout layout, ConnectionListener listener, Connection connection, int port, int baudrate) {
        super(layout, listener, baudrate);
        // The port number becomes the bus's mode argument, while baudrate goes to the parent
        // controller.
        this.system = new ForwardingController(this, connection, listener, port);
    }

    @Override
    protected void initialize() throws IOException {
        this.system.start();
        // Each request is the module opcode plus one subtype, broadcast to all modules. The
        // software request, whose reply makes a module visible in publishModules, is sent last.
        this.system.sendMessage(new int[]{OPCODE_MODULE, SUBTYPE_ID});
        this.system.sendMessage(new int[]{OPCODE_MODULE, SUBTYPE_DCC});
        this.system.sendMessage(new int[]{OPCODE_MODULE, SUBTYPE_HARDWARE});
        this.system.sendMessage(new int[]{OPCODE_MODULE, SUBTYPE_SOFTWARE});
    }

    @Override
    protected void shutdown() {
        super.shutdown();
        this.system.stop();
    }

    public final void sendEvent(Oc32Event event) {
        this.system.sendEvent(event);
    }

    void dispatch(Message message) {
        // The first payload byte is the opcode; only OPCODE_MODULE replies are decoded, and all
        // others are only logged.
        switch(message.byteAt(0)) {
            case OPCODE_MODULE:
                this.handleModuleMessage(message);
                break;
            default:
                logger.info("Event: " + message);
        }

    }

    private void handleModuleMessage(Message message) {
        // The second payload byte is the subtype that selects the case below.
        int type = message.byteAt(1);
        int module = message.getModuleNumber();
        // A null state means no ModuleState exists for that module number, and the reply is only
        // logged.
        ModuleState w = (ModuleState)this.system.getModule(module);
        if(w == null) {
            if(logger.isLoggable(Level.FINE)) {
                logger.info("System for module " + module + " : " + message);
            }

        } else {
            int address;
            String version;
            switch(type) {
                case SUBTYPE_SOFTWARE:
                    version = message.byteAt(2) + "." + message.byteAt(3) + '.' + message.byteAt(4) + '.' + message.byteAt(5);
                    // Publishing happens only on a change, so repeated identical replies do not
                    // resend the list.
                    if(!version.equals(w.getSoftwareVersion())) {
                        w.setSoftwareVersion(version);
                        this.publishModules();
                    }

                    if(logger.isLoggable(Level.CONFIG)) {
                        logger.config("Software version of module " + message.getModuleNumber() + " is " + version);
                    }
                    break;
                case SUBTYPE_HARDWARE:
                    StringBuilder b = new StringBuilder();

                    // Four codes are joined by colons; codes 1, 2, 3, 0 give
                    // "Sink:Source:Sink/Source:Res".
                    for(int bid = 0; bid < 4; ++bid) {
                        if(bid != 0) {
                            b.append(":");
                        }

                        b.append(this.hardwareName(message.byteAt(bid + 2)));
                    }

                    version = b.toString();
                    if(!version.equals(w.getHardwareKind())) {
                        w.setHardwareKind(version);
                        this.publishModules();
                    }

                    if(logger.isLoggable(Level.CONFIG)) {
                        logger.config("Hardware of module " + message.getModuleNumber() + " is " + version);
                    }
                    break;
                case SUBTYPE_DCC:
                    // byteAt masks to 7 bits, so the stored address lies in 0..127.
                    address = message.byteAt(2);
                    if(w.getAddress() != address) {
                        w.setAddress(address);
                        this.publishModules();
                    }

                    if(logger.isLoggable(Level.CONFIG)) {
                        logger.config("DCC address of module " + message.getModuleNumber() + " is " + address);
                    }
                    break;
                case SUBTYPE_ID:
                    // Size 0 reads to the end of the payload or to the first zero byte.
                    String id = message.getString(2, 0);
                    if(!id.equals(w.getName())) {
                        w.setName(id);
                        this.publishModules();
                    }

                    if(logger.isLoggable(Level.CONFIG)) {
                        logger.config("ID of module " + message.getModuleNumber() + " is " + id);
                    }
                    break;
                default:
                    if(logger.isLoggable(Level.FINE)) {
                        logger.info("System: " + message);
                    }
            }

        }
    }

    /**
     * Codes outside 0..3 map to "?".
     */
    private String hardwareName(int code) {
        String name;
        switch(code) {
            case 0:
                name = "Res";
                break;
            case 1:
                name = "Sink";
                break;
            case 2:
                name = "Source";
                break;
            case 3:
                name = "Sink/Source";
                break;
            default:
                name = "?";
        }

        return name;
    }

    private void publishModules() {
        ImmutableList modules = this.system.getModuleList();
        // count covers every module, including those filtered out below, and goes into the
        // category label.
        int count = modules.size();
        ListBuilder devices = ListBuilder.ofCapacity(count);
        Iterator it = modules.iterator();

        while(it.hasNext()) {
            ModuleState w = (ModuleState)it.next();
            String version = w.getSoftwareVersion();
            // Modules that have not reported a software version yet are left out
            if(version.length() > 0) {
                int id = w.getId();
                String name = w.getName();
                String hardwareKind = w.getHardwareKind();
                int address = w.getAddress();
                // Each record carries the module's id, name, DCC address, software version and
                // hardware kind, with no sub-devices attached.
                Map attributes = MapFactory.withCapacity(5);
                attributes.put("module", id);
                attributes.put("name", name);
                attributes.put("address", address);
                attributes.put("version", version);
                attributes.put("driver", hardwareKind);
                devices.add(DeviceRecord.create(id, attributes, (Collection)null));
            }
        }

        this.publishDeviceList(DeviceCategory.of("modules=" + count, devices));
    }
}
