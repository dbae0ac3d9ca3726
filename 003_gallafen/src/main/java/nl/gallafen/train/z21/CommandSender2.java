/*
 * Sends messages over a serial connection and waits for an acknowledgement, resending the command
 * until an OK result arrives or a time limit passes. send and sendAndCheck go straight to
 * waitForAck. sendAndReceive goes through request, which first waits for the ack and then awaits
 * the actual response. While waiting, intermediate replies are handed to enqueue for the listeners
 * and skipped. waitForAck and request are synchronized on the instance, so only one exchange runs
 * at a time.
 */
package nl.gallafen.train.z21;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.bytes.BlockProcessor;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.decoder.Opcode;

public final class CommandSender2 extends XpressNetController {
  private static final Logger LOG = Logger.getLogger(CommandSender2.class.getName());

  /**
   * Per-attempt wait for an ack, used by every public entry point here; request uses it for its
   * ack step whatever timeout it is given.
   */
  private static final int TIMEOUT_MS = 500;

  public static final int OK_CODE = 0;
  public static final int BUSY_CODE = 32;

  public CommandSender2(
      final DeviceIo deviceIo,
      final IoErrorListener errorListener,
      final BlockProcessor messageSeparator) {
    // One SerialConnection is built over the device io and fills both connection arguments of the
    // superclass constructor.
    this(deviceIo, errorListener, messageSeparator, new SerialConnection(deviceIo));
  }

  protected CommandSender2(
      final DeviceIo deviceIo,
      final IoErrorListener errorListener,
      final BlockProcessor blockProcessor,
      final SerialConnection connection) {
    super(
        deviceIo,
        errorListener,
        blockProcessor,
        Message::getType,
        connection,
        connection);
  }

  public void send(final XbusCommand command, final int... address) {
    waitForAck(Message.fromCommand(command, address), TIMEOUT_MS);
  }

  @Override
  public Message sendAndReceive(final Message command) {
    return request(command, TIMEOUT_MS);
  }

  @Override
  public boolean sendAndCheck(final Message command) {
    return waitForAck(command, TIMEOUT_MS);
  }

  /**
   * Resends the command until an OK ack arrives or the time limit passes. The limit is the larger
   * of responseTimeout and twice the timeout; with timeout 500 that is at least 1000 ms. Since the
   * check is at the end of the loop, the command is always sent at least once.
   */
  public synchronized boolean waitForAck(final Message command, final int timeout) {
    final var timeLimit = Math.max(responseTimeout, timeout * 2) + System.currentTimeMillis();
    do {
      send(command);
      // The attempt deadline is shared by the first poll and every poll after an intermediate
      // reply, so a stream of feedback cannot stretch one attempt past timeout ms.
      final var attemptDeadline = System.currentTimeMillis() + timeout;
      Message reply = (Message) poll(attemptDeadline);
      // Feedback and other intermediate events are dispatched to the listeners and skipped, so
      // they never count as the ack.
      while (isIntermediateReply(command, reply)) {
        if (LOG.isLoggable(Level.FINER)) {
          LOG.finer("Intermediate event: " + reply);
        }
        enqueue(reply);
        reply = (Message) poll(attemptDeadline);
      }
      if (isAckOk(reply)) {
        return true;
      }
    } while (timeLimit >= System.currentTimeMillis());
    return false;
  }

  public final synchronized Message request(final Message command, final int timeout) {
    // The timeout parameter only bounds awaitResponse below; a failed ack returns null without
    // waiting for a response.
    if (!waitForAck(command, TIMEOUT_MS)) {
      return null;
    }

    final var reply = awaitResponse(command, timeout);
    // A missing reply, or one classed as XBUS, goes to isUnsupportedOrTimedOut, and the reply,
    // null included, is returned whatever that call gives.
    if (reply == null
        || XbusCommand.fromMessage(reply).isXbus()) {
      isUnsupportedOrTimedOut(command, reply);
    }
    return reply;
  }

  /**
   * Only an XBUS-class reply can count. A RESULT reply passes with code 0, or with code 2, which
   * is only logged. For example, code 1 logs an XOR error and returns false, so waitForAck
   * resends. A STATUS reply never passes.
   */
  private static boolean isAckOk(final Message reply) {
    if (reply != null && XbusCommand.fromMessage(reply).isXbus()) {
      var ok = false;
      if (reply.getType() == Opcode.RESULT) {
        final var resultCode = reply.getValueAt(1);
        switch (resultCode) {
          case OK_CODE:
            ok = true;
            break;
          case 1:
            LOG.warning("XOR error");
            break;
          case 2:
            ok = true;
            LOG.config("No transformer connected to program track");
            break;
          default:
            if (LOG.isLoggable(Level.WARNING)) {
              final var resultDescription = ResultCode.fromCode(resultCode);
              LOG.warning(resultDescription.getDescription());
            }
        }
      } else if (reply.getType() == Opcode.STATUS) {
        if (reply.getValueAt(1) == 129) {
          LOG.warning("Serial input buffer full");
        }
      } else {
        LOG.warning("Unexpected result: " + reply);
      }
      return ok;
    }
    LOG.warning("No ack!");
    return false;
  }

  @Override
  protected boolean isIntermediateReply(final Message command, final Message reply) {
    // A null reply ends the skip loop, so isAckOk then logs that no ack came.
    if (reply == null) {
      return false;
    }

    final var replyType = XbusCommand.fromMessage(reply);
    if (replyType.isXbus()) {
      return super.isIntermediateReply(command, reply);
    } else {
      // Outside the XBUS class only FEEDBACK is skipped; ACK or UNKNOWN replies end the loop and
      // then fail isAckOk.
      return replyType.isFeedback();
    }
  }
}
