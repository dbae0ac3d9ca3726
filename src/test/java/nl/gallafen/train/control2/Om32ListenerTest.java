package nl.gallafen.train.control2;

import static org.junit.Assert.assertArrayEquals;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import org.junit.Test;
import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.StationStreams;
import nl.gallafen.train.model.*;
import nl.gallafen.util.FlagSet;

/**
 * The OM32 interface as its settings create it: a pulse decoupler on output 0 of OM32 module 5
 * goes out at once as one module command of 5 bytes: a zero byte, 0x60 plus the module, the type
 * (the output level, PULSE_HIGH 1 when active and PULSE_LOW 0 when not), the command (the output)
 * and the data (the pulse time in 1/60 s).
 */
public class Om32ListenerTest {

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
}
