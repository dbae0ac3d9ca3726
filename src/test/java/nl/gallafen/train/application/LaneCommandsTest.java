package nl.gallafen.train.application;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import nl.gallafen.train.control4.Signal2;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.util.ImmutableList;

public class LaneCommandsTest {

    /**
     * A lane side holds the layout's signal element (the lane editor casts its choice to it), so
     * the choice offers the elements, not the accessory table's rows of them.
     */
    @Test
    public void laneSidesAreOfferedTheSignalElements() {
        Signal2 signal = new Signal2("H1", "", SymbolKind.DE_HP0_1.getDefaultSignal(), SymbolKind.DE_HP0_1);
        LayoutItemProvider provider = new LayoutItemProvider("layout", () -> null, () -> ImmutableList.of(signal), () -> null);
        assertSame(signal, provider.getLaneCommands().getFirst());
    }
}
