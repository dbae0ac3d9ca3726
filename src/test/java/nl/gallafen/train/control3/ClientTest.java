package nl.gallafen.train.control3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import nl.gallafen.io.DirectStreamInput;
import nl.gallafen.train.control.Connection;

/**
 * The XML station link: a request goes out as one XML line, the Response line that comes
 * back is its reply, and any other line the station sends goes to the handler.
 */
public class ClientTest {

    @Test
    public void responseIsTheReplyAndOtherLinesGoToTheHandler() throws Exception {
        PipedInputStream fromProgram = new PipedInputStream();
        PipedOutputStream toStation = new PipedOutputStream(fromProgram);
        PipedOutputStream toProgram = new PipedOutputStream();
        PipedInputStream fromStation = new PipedInputStream(toProgram);
        Connection connection = Connection.wrap(toStation, new DirectStreamInput(fromStation, 64, 64, "station"));
        BlockingQueue<Message> events = new LinkedBlockingQueue<>();
        Client client = new Client(connection, e -> { }, events::add);
        ExecutorService caller = Executors.newSingleThreadExecutor();
        try {
            client.start();
            String request = "<Get System=\"1\"><Power/></Get>";
            Future<Reply> reply = caller.submit(() -> client.request(Message.parse(request)));

            // The station reads the request line, reports an event first and then answers.
            BufferedReader station = new BufferedReader(new InputStreamReader(fromProgram, StandardCharsets.ISO_8859_1));
            assertEquals(request, station.readLine());
            String event = "<Event System=\"1\"><Power>0</Power></Event>";
            String response = "<Response System=\"1\"><Power>1</Power></Response>";
            toProgram.write((event + "\n" + response + "\n").getBytes(StandardCharsets.ISO_8859_1));
            toProgram.flush();

            Reply answer = reply.get(3, TimeUnit.SECONDS);
            assertNotNull("no reply to the request", answer);
            assertEquals(response, answer.getMessage().getText());
            assertEquals("Power", answer.getNode().getName());
            Message handled = events.poll(2, TimeUnit.SECONDS);
            assertNotNull("the event did not reach the handler", handled);
            assertEquals(event, handled.getText());
            assertNull(events.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            client.stop();
            caller.shutdownNow();
            toProgram.close();
        }
    }
}
