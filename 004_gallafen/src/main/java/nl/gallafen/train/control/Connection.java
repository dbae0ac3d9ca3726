/*
 * Pairs an output stream with a threaded buffered input. The static factories build such a pair
 * for a serial port, a socket or streams that are already open, each returning a StreamPair. The
 * serial and socket factories buffer output with the given size and pass the rate to the input
 * side. The getters here return null unless a subclass overrides them.
 */
package nl.gallafen.train.control;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.io.NonBlockingStreamInput;
import nl.gallafen.io.ThreadedBufferedInput;
import nl.gallafen.serial.OpenPort;

public abstract class Connection {

    public static Connection openSerial(OpenPort port, int bufSize, int rate) throws IOException {
        BufferedOutputStream out = new BufferedOutputStream(port.getOutputStream(), bufSize);
        DirectStreamInput in = new DirectStreamInput(port.getInputStream(), bufSize, rate, "Serial port input stream");
        return new StreamPair(out, in);
    }

    public static Connection openSocket(Socket socket, int bufSize, int rate) throws IOException {
        BufferedOutputStream out = new BufferedOutputStream(socket.getOutputStream(), bufSize);
        NonBlockingStreamInput in = NonBlockingStreamInput.fromSocket(socket, bufSize, rate);
        return new StreamPair(out, in);
    }

    public static Connection wrap(OutputStream outStream, ThreadedBufferedInput in) {
        return new StreamPair(outStream, in);
    }

    public OutputStream getOutputStream() {
        return null;
    }

    public ThreadedBufferedInput getInputStream() {
        return null;
    }
}
