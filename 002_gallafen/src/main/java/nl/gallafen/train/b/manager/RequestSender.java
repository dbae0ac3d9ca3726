/*
 * Sends a request message and blocks until the matching reply arrives. It resends after each
 * per-attempt timeout and gives up after four times the timeout. Other messages that arrive in the
 * meantime are dispatched to the sink.
 */
package nl.gallafen.train.b.manager;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionBase;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.export.ExportItem;
import nl.gallafen.train.export.ExportSink;

/** Sends requests and waits for their responses, dispatching intermediate events. */
public final class RequestSender extends ConnectionBase {

  private static final Logger LOG = Logger.getLogger(RequestSender.class.getName());

  private final int timeout;

  public RequestSender(
      Connection con, IoErrorCallback errorHandler, ExportSink sink, int timeout
  ) {
    super("µCON", con, errorHandler, sink, new EventReader(con.getInputStream()));
    this.timeout = timeout;
  }

  /**
   * Synchronized, so only one request waits at a time. With timeout 250, the deadline is start
   * plus 1000 ms, and null or error replies cause a resend about every 250 ms, so there are at
   * most about four sends before null is returned.
   */
  public final synchronized Message request(Message request) {
    write(request);
    var t0 = System.currentTimeMillis();
    // t1 is fixed from the first send and never moves, so neither retries nor events can extend
    // the total wait.
    var t1 = t0 + (timeout << 2);
    for (; ;) {
      var reply = (Message) poll(t0 + timeout);
      if (reply == null || reply.isErrorReply()) {
        if (System.currentTimeMillis() >= t1) {
          LOG.warning("Total timeout (null or nack) on request " + request);
          return null;
        } // else retry
        write(request);
        t0 = System.currentTimeMillis();
      } else if (reply.isReplyTo(request)) {
        return reply;
      } else {
        dispatch((ExportItem) reply);
        if (LOG.isLoggable(Level.FINE)) {
          LOG.fine("Intermediate event before response " + reply);
        }
        // Each intermediate event restarts the per-attempt wait but not the total deadline.
        t0 = System.currentTimeMillis();
        if (t0 >= t1) {
          LOG.warning("Total timeout (event) for request " + request);
          return null;
        }
      }
    }
  }

}
