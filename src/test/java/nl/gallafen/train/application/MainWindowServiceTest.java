package nl.gallafen.train.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.train.board.GridSource;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.item.ZoomSetting;
import nl.gallafen.train.model.FeedbackDuo;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.station.TrainSettings;
import nl.gallafen.train.swing.editor4.ItemTablePanel;
import nl.gallafen.util.Messages;
import nl.gallafen.train.control.StationStreams;

import org.junit.Test;

/**
 * The service that the main window is built on, as the start creates it: the switchboard panel
 * and the car speed panel read it before any layout file is opened.
 */
public class MainWindowServiceTest {

    @Test
    public void newLayoutHasMainSwitchboardAndDefaultMeasurement() {
        TrainService service = StationStreams.localService(MainWindowServiceTest.class, "", null);

        // the main window applies the switchboard preferences to it
        Switchboard switchboard = service.getSwitchboard();
        assertNotNull(switchboard);
        // a new layout shows its main tab
        assertEquals(1, switchboard.getItems().size());
        assertEquals(Messages.get("switchboard.tab.main"), ((GridSource) switchboard.getItems().get(0)).getName());
        switchboard.setViewport(switchboard.getViewport().setFlag(ZoomSetting.GRID, true));
        assertTrue(switchboard.getViewport().contains(ZoomSetting.GRID));

        // the car editor shows the default measurement until one is chosen
        assertSame(FeedbackDuo.DEFAULT, service.getSoundRoute().getBlockController().getMeasurement(VehicleType2.CAR));

        // unlicensed, the vehicle tabs are those the station allows, so the monitor's split has one
        assertNull(service.getSoundRoute().getLicense());
        TrainSettings station = (TrainSettings) service.getStationFile().getSettings();
        assertTrue(station.hasTrains() || station.hasCars());
        // the editor set shows each item table as a tab
        assertTrue(ComponentProvider.class.isAssignableFrom(ItemTablePanel.class));
    }
}
