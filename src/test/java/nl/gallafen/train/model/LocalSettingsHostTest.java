package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.atomic.AtomicReference;

import com.fazecast.jSerialComm.SerialPort;
import nl.gallafen.train.events.SettingAdapter;
import nl.gallafen.train.events.SettingTask;
import nl.gallafen.util.ImmutableList;
import org.junit.Test;

/**
 * The serial port list of this machine: a port setting's first scan asks without a restart and
 * gets the ports the serial library finds.
 */
public class LocalSettingsHostTest {

    @Test
    public void theFirstScanReportsThePortsOfTheMachine() {
        final AtomicReference<ImmutableList> ports = new AtomicReference<>();
        final SettingTask listener = new SettingAdapter() {
            @Override
            public void serialPortsChanged(SettingsHost settings, ImmutableList opts) {
                ports.set(opts);
            }
        };
        LocalSettingsHost.INSTANCE.addListener(listener);
        try {
            LocalSettingsHost.INSTANCE.refreshSerialPorts(false);
        } finally {
            LocalSettingsHost.INSTANCE.removeListener(listener);
        }
        assertNotNull(ports.get());
        assertEquals(SerialPort.getCommPorts().length, ports.get().size());
    }
}
