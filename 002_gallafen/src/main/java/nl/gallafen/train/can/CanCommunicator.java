/*
 * Sends CS2 messages over a CAN connection and waits for their replies, using per-command timeouts
 * and resends. The field awaited marks the request in progress; handle uses it to pass events and
 * unrequested replies straight on. The read loops here hand every message that is not the wanted
 * reply to dispatchMessage. readAll and readBatch collect several replies into the shared batch
 * list, guarded by the instance lock.
 */
package nl.gallafen.train.can;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionBase;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.export.Exporter;
import nl.gallafen.train.export.Message;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public final class CanCommunicator extends ConnectionBase {
  private static final Logger logger = Logger.getLogger(CanCommunicator.class.getName());
  private static final int READ_TIMEOUT_MS = 3000;
  private static final int WRITE_TIMEOUT_MS = 1000;
  private static final int BIND_TIMEOUT_MS = 2000;
  private static final int VERIFY_TIMEOUT_MS = 1000;
  private static final int CONFIG_TIMEOUT_MS = 1000;
  private static final int DEFAULT_TIMEOUT_MS = 500;
  private final ObjectList batch;
  /** The request whose replies are waited for; null while none is. */
  private volatile Cs2Message awaited;

  public CanCommunicator(Connection connection, IoErrorCallback errorHandler,
      Exporter exporter) {
    super("Marklin CAN", connection, errorHandler, exporter,
        new CanMessageReader(connection.getInputStream()));
    batch = ObjectList.create();
  }

    protected final boolean isSystemReply(Cs2Message msg) {
    // Command code 13 counts as a system reply, which handle passes on at once.
    return msg.getCommand().getCode() == 13;
  }

  public final void sendById(int msgId) {
    sendMessage(Cs2Message.ofInt(msgId));
  }

  public final void sendEvent(Cs2Message msg) {
    sendMessage(msg);
  }

  /**
   * A message with the reply bit is only sent, and null comes back; any other message waits with
   * the timeout of its command and may be resent.
   */
  public final Cs2Message sendRequest(Cs2Message msg) {
    if (msg.isReply()) {
      sendMessage(msg);
      return null;
    }
    return waitForReply(msg, timeoutFor(msg.getCommand()), true);
  }

  public synchronized Cs2Message waitForReply(Cs2Message msg, int timeout, boolean retry) {
    // The outer request is saved and put back afterwards. A request nested inside a dispatched
    // message on the same thread (the lock is reentrant) therefore leaves the outer one awaited
    // again.
    Cs2Message outer = awaited;
    awaited = msg;
    Cs2Message reply = awaitReply(msg, timeout, retry);
    awaited = outer;
    return reply;
  }

  private Cs2Message awaitReply(Cs2Message msg, int timeout, boolean retry) {
    sendMessage(msg);

    long now = System.currentTimeMillis();
    Cs2Message reply;
    if (retry) {
      // The overall deadline is at least twice the timeout. With timeout 500 and totalTimeout
      // 1500, the request goes out at 0, 500 and 1000, and null comes back at 1500 if nothing
      // matches.
      long end = now + Math.max(timeout * 2, totalTimeout);
      long requestTime = now;
      for (reply = readUntil(now + timeout); !isReplyTo(reply, msg); ) {
        now = System.currentTimeMillis();
        if (now >= end) {
          logger.warning("Total timeout on request: " + msg);
          return null;
        }
        // An early non-matching message does not cause a resend; only a full window without a
        // match does, and the window restarts from the new send.
        if (now >= requestTime + timeout) {
          if (logger.isLoggable(Level.WARNING)) {
            logger.warning("Resending request: " + msg);
          }
          sendMessage(msg);
          requestTime = System.currentTimeMillis();
        }
        reply = readUntil(requestTime + timeout);
      }
    } else {
      long end = now + timeout;
      for (reply = readUntil(end); !isReplyTo(reply, msg); ) {
        now = System.currentTimeMillis();
        if (now >= end) {
          logger.warning("Total timeout on request: " + msg);
          return null;
        }
        reply = readUntil(end);
      }
    }
    return reply;
  }

  private static int timeoutFor(Cs2Command req) {
    switch (req) {
      case READ_CONFIG:
        return READ_TIMEOUT_MS;
      case WRITE_CONFIG:
        return WRITE_TIMEOUT_MS;
      case BIND:
        return BIND_TIMEOUT_MS;
      case VERIFY:
        return VERIFY_TIMEOUT_MS;
      case STATUS_CONFIG:
      case CONFIG_REQUEST:
        return CONFIG_TIMEOUT_MS;
      default:
        return DEFAULT_TIMEOUT_MS;
    }
  }

  private boolean isReplyTo(Cs2Message reply, Cs2Message msg) {
    if (reply != null) {
      // Matching is by header only. Any other message is dispatched now, so it reaches the session
      // while the wait goes on; a null read counts as no match.
      if (reply.matchesHeader(msg)) {
        return true;
      }

      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Intermediate event: " + reply);
      }
      dispatchMessage(reply);
    }
    return false;
  }

  public final boolean send(Cs2Message msg) {
    // Also false for a message with the reply bit, which sendRequest only sends.
    return sendRequest(msg) != null;
  }

  public final synchronized ImmutableList readAll(Cs2Message msg) {
    batch.clear();
    awaited = msg;
    // The loop runs while reads keep returning replies; the first null read ends it.
    for (Cs2Message reply = sendRequest(msg); reply != null; ) {
      // The 500 ms window restarts only after a new reply is added; events and duplicates do not
      // extend it.
      long readUntil = System.currentTimeMillis() + DEFAULT_TIMEOUT_MS;
      batch.add(reply);
      reply = readUntil(readUntil);
      while (reply != null) {
        // Any message with the reply bit is collected, without a header check against msg.
        if (!reply.isReply()) {
          if (logger.isLoggable(Level.FINE)) {
            logger.fine("Intermediate event: " + reply);
          }
          dispatchMessage(reply);
          reply = readUntil(readUntil);
        } else if (batch.contains(reply)) {
          if (logger.isLoggable(Level.FINE)) {
            logger.fine("Duplicate message: " + reply);
          }
          reply = readUntil(readUntil);
        } else {
          break;
        }
      }
    }
    // Set to null rather than restored to an earlier value.
    awaited = null;
    return batch.drainToList();
  }

  public final synchronized ImmutableList readBatch(Cs2Message msg, ResponseFilter validator) {
    batch.clear();
    awaited = msg;

    Cs2Message reply = sendRequest(msg);
    // The result is not used; a first reply the validator rejects is dispatched here but still
    // runs through the loop.
    matchesBatch(reply, validator);
    // The loop stops at the reply that isDone accepts, which is still collected below if
    // shouldCollect allows, or at a null from the total timeout.
    while (reply != null && !validator.isDone(reply)) {
      if (validator.shouldCollect(reply)) {
        batch.add(reply);
      }
      reply = awaitBatchReply(validator);
    }

    if (reply != null && validator.shouldCollect(reply)) {
      batch.add(reply);
    }
    awaited = null;
    return batch.drainToList();
  }

  private synchronized Cs2Message awaitBatchReply(ResponseFilter validator) {
    long start = System.currentTimeMillis();
    // Each read waits up to 500 ms, and the whole wait is bounded by totalTimeout; messages the
    // validator rejects are dispatched.
    long end = start + totalTimeout;
    Cs2Message reply = readUntil(start + DEFAULT_TIMEOUT_MS);
    while (!matchesBatch(reply, validator)) {
      start = System.currentTimeMillis();
      if (start >= end) {
        logger.warning("Total timeout on read batch response");
        return null;
      }
      reply = readUntil(start + DEFAULT_TIMEOUT_MS);
    }
    return reply;
  }

  private boolean matchesBatch(Cs2Message reply, ResponseFilter validator) {
    if (reply != null) {
      if (validator.isMatch(reply)) {
        return true;
      }

      if (logger.isLoggable(Level.FINE)) {
        logger.fine("Intermediate event: " + reply);
      }
      dispatchMessage(reply);
    }
    return false;
  }

  /**
   * System replies, the station's own events (frames without the reply bit) and replies that come
   * while no request waits (a feedback contact, a track power change) go to the session at once.
   */
  @Override
  protected boolean handle(Message msg) {
    return isSystemReply((Cs2Message) msg) || !((Cs2Message) msg).isReply() || awaited == null;
  }
}
