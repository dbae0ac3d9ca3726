package nl.gallafen.train.control;

import java.io.BufferedOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;
import nl.gallafen.communication.iface.Service;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.communication.serial.SerialPortRegistry;
import nl.gallafen.communication.serial.SerialSettings;
import nl.gallafen.io.DirectStreamInput;

/**
 * Opens the serial port an interface names through the program's serial drivers: a port of this
 * computer, or a port that a serial-port server shares ("@host:port" names).
 */
public final class SerialConnector extends Connector {

    private static final int BUFFER_SIZE = 1024;

    @Override
    public ConnectionType2 getType() {
        return ConnectionType2.SERIAL;
    }

    /**
     * The port is opened with the line settings of the interface's serial connection.
     */
    @Override
    @SneakyThrows
    public Connection connect(Describable request) {
        Service hardware = request.getHardware();
        if (!(hardware instanceof SerialSettings)) {
            throw new IOException("No serial port for " + request.getTitle());
        }
        SerialSettings settings = (SerialSettings) hardware;
        SerialConnection opened = SerialPortRegistry.getDriver().open(settings.getPortName(), settings.getPortType(),
                request.getTitle(), request.getTimeout());
        try {
            opened.configure(settings.getBaudRate(), settings.getDataBits(), settings.getStopBits(), settings.getParity(),
                    settings.getFlowControl());
            opened.open();
        } catch (Exception e) {
            try {
                opened.close();
            } catch (Exception closeFailure) {
                e.addSuppressed(closeFailure);
            }
            throw e;
        }
        Connection connection = Connection.wrap(new BufferedOutputStream(opened.getOutputStream(), BUFFER_SIZE),
                new DirectStreamInput(opened.getInputStream(), BUFFER_SIZE, BUFFER_SIZE, "Serial port input stream"));
        setOpened(opened);
        return connection;
    }
}
