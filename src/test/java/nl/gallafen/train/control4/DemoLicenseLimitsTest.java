package nl.gallafen.train.control4;

import static org.junit.Assert.assertEquals;

import nl.gallafen.train.controller.DemoController;
import nl.gallafen.train.model.NamedList;
import org.junit.Test;

/**
 * The unlicensed layout takes the demo station's counts: each list of the layout is held to the
 * count of the items it holds.
 */
public class DemoLicenseLimitsTest {

    @Test
    public void eachListIsHeldToTheDemoCountOfItsItems() {
        DemoController demo = DemoController.getInstance();
        ConfigurableBlock layout = ConfigurableBlock.createEmpty();
        layout.licenseChanged(demo);

        assertEquals(demo.getInterfaceCount(), ((NamedList) layout.getDevices()).getSize());
        assertEquals(demo.getFeedbackCount(), ((NamedList) layout.getVehicleSet()).getSize());
        assertEquals(demo.getAccessoryCount(), ((NamedList) layout.getFeedbacks()).getSize());
        assertEquals(demo.getBoosterCount(), ((NamedList) layout.getBoosters()).getSize());
        assertEquals(demo.getBlockCount(), ((NamedList) layout.getTrackSet()).getSize());
        assertEquals(demo.getLocCount(), ((NamedList) layout.getSensors()).getSize());
        assertEquals(demo.getLaneCount(), ((NamedList) layout.getLights()).getSize());
    }
}
