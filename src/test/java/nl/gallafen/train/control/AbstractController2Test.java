package nl.gallafen.train.control;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.train.layout.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.decoder.MotorolaDecoder;

/**
 * The functions a connection offers for a locomotive.
 */
public class AbstractController2Test {

    @Test
    public void singleAddressLocomotiveHasOnlyItsDecoderFunctions() {
        Layout layout = Layout.createEmpty();
        Connection2 station = layout.getSignals().createConnection(InterfaceType.ZIMO);
        Locomotive2 loc = layout.getLocomotives().createLocomotive("L1", "", LocomotiveType.DIESEL, true,
                TrainDirection.FORWARD);
        loc.setDecoder(MotorolaDecoder.DEFAULT);
        loc.setAddress(3);
        int functions = station.functionCount(MotorolaDecoder.DEFAULT);

        assertEquals(functions, station.totalFunctions(loc));

        // A second address adds the functions past F0 once more.
        loc.setSecondAddress(4);
        assertEquals(functions + functions - 1, station.totalFunctions(loc));
    }
}
