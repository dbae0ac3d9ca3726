package nl.gallafen.train.feedback;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.can.CanMessageReader;
import nl.gallafen.train.can.Cs2Command;
import nl.gallafen.train.can.Cs2Message;
import nl.gallafen.train.can.ResponseFilter;

/**
 * The CAN link of a binder: writes requests to the device and reads the frames the station sends
 * back until the reply to the request arrives or its time-out passes. Frames that answer no request
 * go to the handler of unasked messages.
 */
final class CanLink {
  private static final Logger log = Logger.getLogger(CanLink.class.getName());

  private static final int BIND_TIMEOUT = 2000;
  private static final int VERIFY_TIMEOUT = 1000;
  private static final int DEFAULT_TIMEOUT = 400;

  private final DeviceIo io;
  private final CanMessageReader reader;
  private final Consumer<Cs2Message> unasked;

  CanLink(final DeviceIo io, final Consumer<Cs2Message> unasked) {
    this.io = io;
    this.reader = new CanMessageReader(io.getInput());
    this.unasked = unasked;
  }

  /** Writes the message without waiting for a reply. */
  synchronized void send(final Cs2Message message) throws IOException {
    final OutputStream out = io.getOutput();
    message.writeTo(out);
    out.flush();
  }

  /**
   * Writes the request and waits for the frame whose header answers it.
   * @return the reply, or null when none arrived in time
   */
  synchronized Cs2Message request(final Cs2Message request) throws IOException {
    send(request);
    final long end = System.currentTimeMillis() + timeoutFor(request);
    Cs2Message reply = read(end);
    while (reply != null) {
      if (reply.matchesHeader(request)) {
        return reply;
      }
      if (log.isLoggable(Level.FINE)) {
        log.fine("Skipped message: " + reply);
      }
      unasked.accept(reply);
      reply = read(end);
    }
    if (log.isLoggable(Level.WARNING)) {
      log.warning("No reply to request: " + request);
    }
    return null;
  }

  /**
   * Writes the request and collects the replies the filter selects, until the filter has seen the
   * last one or the time-out passes.
   * @return the replies collected, in the order they arrived
   */
  synchronized List<Cs2Message> collect(final Cs2Message request, final ResponseFilter filter) throws IOException {
    send(request);
    final List<Cs2Message> replies = new ArrayList<>();
    final long end = System.currentTimeMillis() + timeoutFor(request);
    for (Cs2Message reply = read(end); reply != null; reply = read(end)) {
      if (filter.isMatch(reply)) {
        if (filter.shouldCollect(reply)) {
          replies.add(reply);
        }
        if (filter.isDone(reply)) {
          break;
        }
      }
      else {
        unasked.accept(reply);
      }
    }
    return replies;
  }

  /** Stops the link by closing the streams of the device. */
  void close() {
    io.closeStreams();
  }

  private Cs2Message read(final long end) throws IOException {
    final long left = end - System.currentTimeMillis();
    if (left <= 0 || io.read(left) <= 0) {
      return null;
    }
    return reader.readCanMessage();
  }

  private static int timeoutFor(final Cs2Message request) {
    final Cs2Command command = request.getCommand();
    if (command == Cs2Command.BIND) {
      return BIND_TIMEOUT;
    }
    if (command == Cs2Command.VERIFY) {
      return VERIFY_TIMEOUT;
    }
    return DEFAULT_TIMEOUT;
  }
}
