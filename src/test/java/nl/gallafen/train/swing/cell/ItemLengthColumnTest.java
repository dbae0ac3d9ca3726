package nl.gallafen.train.swing.cell;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import nl.gallafen.swing.format.ColumnOptions;
import nl.gallafen.train.model.WagonDetails;

import org.junit.Test;

/**
 * The length column shows a vehicle's length, not its speed.
 */
public class ItemLengthColumnTest {

    @Test
    public void vehicleRowShowsItsLength() {
        WagonDetails wagon = (WagonDetails) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { WagonDetails.class }, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getLength": return 12.5F;
                    case "getSpeed": return 80.0F;
                    case "isEnabled": return true;
                    default: return null;
                }
            });
        ColumnOptions options = new ColumnOptions("0.0", "cm");
        ItemLengthColumn column = new ItemLengthColumn(options, true);

        column.updateValue(wagon, false);

        assertEquals(options.format(12.5F), column.label.getText());
    }
}
