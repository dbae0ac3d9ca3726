package nl.gallafen.train.control2;

import static org.junit.Assert.assertArrayEquals;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.application.TrainService;
import nl.gallafen.train.model.*;
import nl.gallafen.file.FileLocation;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;

/**
 * The OM32 interface as its settings create it: a pulse decoupler on output 0 of OM32 module 5
 * goes out at once as one module command of 5 bytes: a zero byte, 0x60 plus the module, the type
 * (the output level, PULSE_HIGH 1 when active and PULSE_LOW 0 when not), the command (the output)
 * and the data (the pulse time in 1/60 s).
 */
public class Om32ListenerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A layout with no stored settings and a pulse decoupler on OM32 module 5; nothing else. */
    private static Object stub(Class<?>... types) {
        return Proxy.newProxyInstance(Om32ListenerTest.class.getClassLoader(), types, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            switch (method.getName()) {
                case "getSpecifics": return Specifics.EMPTY;
                case "getControlTypes": return FlagSet.noneOf(ControlType.class);
                case "getIdentifier": return Om32Filter.addressOf(5);
                case "getOutputDevice": return FeedbackMode.OM32;
                case "getMeasurementType": return ElementType.DECOUPLER;
                case "getType": return DecouplerType.PULSE;
                case "getHead": case "getFirstOutput": return DecouplerOutput.INACTIVE;
                default: return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0)
                        : r.isInterface() ? stub(r) : null;
            }
        });
    }

    @Test
    public void pulseDecouplerIsOneModuleCommand() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Om32Settings settings = new Om32Settings((CommandStationContext) stub(CommandStationContext.class));
        Om32Listener listener = (Om32Listener) settings.createState(StationStreams.silentConnection(out));
        TrackElement decoupler = (TrackElement) stub(TrackElement.class, DecouplerFeedbacks.class);

        // 500 ms is 30 ticks of 1/60 s.
        listener.setSwitch(decoupler, DecouplerOutput.ACTIVE, 500);
        listener.setSwitch(decoupler, DecouplerOutput.INACTIVE, 500);
        assertArrayEquals(new byte[] { 0, 0x65, 1, 0, 30, 0, 0x65, 0, 0, 0 }, out.toByteArray());
    }

    /**
     * A signal of a layout file on OM32 module 5 set to Hp 1, its type's go aspect, lights output 0
     * (green) alone: one 16-output signal mask command (0x86) with mask 1. A
     * turnout of the file on module 6 (an address child) set to branch pulses output 1, the one
     * its state mapping gives branch.
     */
    @Test
    public void layoutSignalAndTurnoutAreModuleCommands() throws Exception {
        File dir = folder.getRoot();
        Files.writeString(new File(dir, "layout.xml").toPath(), "<train-control><interfaces><interface name=\"OM\" type=\"om32\"/>"
                + "</interfaces><control-items><accessories><signal name=\"H1\" type=\"de_hp0_1\" state=\"none\">"
                + "<interface name=\"OM\" device=\"om32\" address=\"5\"/></signal><turnout name=\"W1\" type=\"left\" state=\"straight\">"
                + "<interface name=\"OM\" device=\"om32\"><address nr=\"6\"/></interface></turnout></accessories></control-items></train-control>");
        TrainService service = StationStreams.localService(getClass(), dir.getPath(), null);
        service.load(ImmutableList.of(FileLocation.of("layout.xml")));
        AccessoryFactory2 items = service.getSoundRoute().getAccessoryFactory2();
        TrackElement signal = (TrackElement) items.getSignals().getFirst();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Om32Settings settings = new Om32Settings((CommandStationContext) stub(CommandStationContext.class));
        Om32Listener listener = (Om32Listener) settings.createState(StationStreams.silentConnection(out));

        State hp1 = (State) SymbolKind.DE_HP0_1.getOptions().get(2);
        listener.setSwitch(signal, hp1, 0);
        listener.setSwitch((TrackElement) items.getTurnouts().getFirst(), TurnoutState.BRANCH, 0);
        // On an RM-H the same aspect lights output 0 of the chain from address 5: slot 4, set last.
        int[] last = new int[2];
        AspectPlanner.planAspects(signal, hp1, 0, (AccessoryFactory2) stub(AccessoryFactory2.class), (o, l, t) -> {
            last[0] = o;
            last[1] = l;
        });
        service.close();
        assertArrayEquals(new byte[] { 0, 0x65, (byte) 0x86, 0, 1, 0, 0x66, 1, 1, 0 }, out.toByteArray());
        assertArrayEquals(new int[] { 4, AspectPlanner.SLOT_2 }, last);
        // A Dutch signal's type gives its go aspect Gr output 0 (green), as Hp 1, and its stop
        // aspect Ro output 1 (red), as Hp 0.
        TransitionTable dutch = SymbolKind.NL_P.getMapping();
        assertArrayEquals(new int[] { 0, 1 }, new int[] { dutch.get(DutchSignalAspect.S201).getOutput(0).getValue(),
                dutch.get(DutchSignalAspect.S215).getOutput(0).getValue() });
    }
}
