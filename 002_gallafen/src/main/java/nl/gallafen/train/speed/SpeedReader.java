package nl.gallafen.train.speed;

import java.io.EOFException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ThreadedBufferedInput;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.Connection;

/**
 * Reads the messages of a speed sensor from its connection on a thread of its own. A message ends
 * at a carriage return or line feed; each non-empty one is passed to the handler. An input that
 * ends while the reader runs is passed to the owner as an error and ends the thread.
 */
final class SpeedReader implements Runnable {

  /**
   * Receives one message: the bytes and the number of them that are used.
   */
  interface MessageHandler {
    void onMessage(byte[] message, int length);
  }

  private static final Logger LOG = Logger.getLogger(SpeedReader.class.getName());
  private static final int MAX_LENGTH = 64;

  private final Connection connection;
  private final IoErrorCallback owner;
  private final MessageHandler handler;
  private volatile Thread thread;

  SpeedReader(Connection connection, IoErrorCallback owner, MessageHandler handler) {
    this.connection = connection;
    this.owner = owner;
    this.handler = handler;
  }

  public synchronized void start() {
    if (thread == null) {
      final ThreadedBufferedInput input = connection.getInputStream();
      if (input != null) {
        input.start();
      }
      thread = new Thread(this, "Speed sensor reader");
      thread.setDaemon(true);
      thread.start();
    }
  }

  public synchronized void stop() {
    final Thread current = thread;
    thread = null;
    if (current != null) {
      current.interrupt();
    }
  }

  @Override
  public void run() {
    final ThreadedBufferedInput input = connection.getInputStream();
    if (input == null) {
      return;
    }
    final byte[] message = new byte[MAX_LENGTH];
    int length = 0;
    while (thread == Thread.currentThread()) {
      final int value = input.read();
      if (value < 0) {
        // The input was closed or failed; that is an error unless the reader was stopped.
        if (thread == Thread.currentThread()) {
          LOG.log(Level.WARNING, "The speed sensor input ended");
          owner.onIoError(new EOFException("Speed sensor input ended"));
        }
        break;
      }
      if (value == '\r' || value == '\n') {
        if (length > 0) {
          handler.onMessage(message, length);
          length = 0;
        }
      }
      else if (length < MAX_LENGTH) {
        message[length++] = (byte) value;
      }
    }
  }
}
