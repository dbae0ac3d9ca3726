/*
 * Controller for an S88 feedback master. On start it settles the module configuration, turns on
 * event listening, then pulls a full feedback snapshot. After that, change events set single
 * inputs through setLevel2, while snapshots set sixteen inputs per module through applyMask. A gap
 * in the event counter triggers a new snapshot. Both paths number an input as (module - 1) * 16
 * plus the zero-based port.
 */
package nl.gallafen.train.b.manager;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.s88.ModuleConfig;
import nl.gallafen.train.micon.DeviceType;
import nl.gallafen.util.Codec;

/** S88 master handling feedback events. */
public final class S88Master extends AbstractController {

  private static final Logger LOG = Logger.getLogger(S88Master.class.getName());

  /**
   * The local module configuration from the factory; when it is unset, the device's own
   * configuration is kept.
   */
  private final ModuleConfig modules;
  /**
   * -1 means no counter has been seen yet, so the first counter is only stored.
   */
  private volatile int feedbackCounter;

  public S88Master(Connection conn, S88Factory sf) {
    // 250 ms per attempt gives RequestSender a total limit of 1000 ms per request.
    super(conn, sf, /*time-out*/250, DeviceType.S88MASTER);
    modules = sf.getModuleCount();
    this.feedbackCounter = -1;
  }

  @Override
  protected void loadFunctions() {
    applyConfig();
    // Listening is enabled before the snapshot, so changes after the snapshot still arrive as
    // events.
    setListening(true);
    onUpdate();
  }

  @Override
  public void onStop() {
    setListening(false);
    super.onStop();
  }

  private void setListening(boolean on) {
    int arg;
    if (on) {
      // A device reporting version 2.0 or later gets mode 0x02; an older or unknown version gets
      // 0x01, and 0x00 switches listening off.
      arg = supports(2, 0) ? 0x02 : 0x01;
    } else {
      arg = 0x00;
    }
    // A refused or unanswered request only skips the log line; it is not retried.
    if (isAccepted(Command.LISTEN, arg)) {
      if (on) {
        LOG.config("Start listening for S88 events");
      } else {
        LOG.config("Stop listening for S88 events");
      }
    }
  }

  private void applyConfig() {
    var actual = modules;
    // Trace: a set local config is sent as is. An unset local config with a set device config
    // keeps the device's. Unset with no usable device config reaches sendModules, which sends
    // nothing.
    if (actual.isUnset()) {
      var response = send(Message.of(Command.GET_CONFIG_MASTER));
      if (response != null) {
        var config = parseConfig(response);
        if (config != null && !config.isUnset()) {
          if (LOG.isLoggable(Level.CONFIG)) {
            LOG.config("Use config in S88-Master: " + config);
          }
          return;
        } // else set modules
      }
    }
    sendModules(actual);
  }

  private void sendModules(ModuleConfig config) {
    if (config.isUnset()) {
      return;
    }
    int a = config.getModule(0);
    int b = config.getModule(1);
    int c = config.getModule(2);
    if (isAccepted(
          Command.SET_CONFIG_MASTER,
          0xAA, 0x55, a, b, c, 0x00, 0x00, 0x00, 0x00, 0x00
        )) {
      if (LOG.isLoggable(Level.CONFIG)) {
        LOG.config("Set S88 modules: I=" + a + ", II=" + b + ", III=" + c);
      }
    }
  }

  @Override
  public void onUpdate() {
    var response = request(Command.GET_FEEDBACKS);
    if (response != null) {
      handleFeedbacks(response);
    }
  }

  @Override
  protected void handle(Message event) {
    // Unsolicited messages arrive here through the RequestSender callback.
    switch (event.getCommand()) {
      case EVENT_FEEDBACKS: {
        handleFeedbackEvent(event);
        break;
      }
      case GET_FEEDBACKS: {
        handleFeedbacks(event);
        break;
      }
      case GET_CONFIG_MASTER: {
        parseConfig(event); // only logged
        break;
      }
      default: {
        LOG.fine("Unknow event: " + event);
        break;
      }
    }
  }

  private static ModuleConfig parseConfig(Message message) {
    // Needs three payload bytes, one count per module group.
    if (message.getPayloadLength() < 3) {
      LOG.warning("Response on GetConfig too small");
      return null;
    }
    int modules1 = message.getValueAt(0);
    int modules2 = message.getValueAt(1);
    int modules3 = message.getValueAt(2);
    if (LOG.isLoggable(Level.CONFIG)) {
      LOG.config("Get S88 modules: I=" + modules1 + ", II=" + modules2 + ", III=" + modules3);
    }
    return ModuleConfig.of(modules1, modules2, modules3);
  }

  private void handleFeedbackEvent(Message msg) {
    int size = msg.length();
    // Messages under three bytes are dropped before any record is read.
    if (size < 1 + 2) {
      if (LOG.isLoggable(Level.WARNING)) {
        LOG.warning("Feedback message too short " + msg);
      }
      return;
    }
    int next = processRecords(msg, msg.getHeaderSize());
    // A byte left after the records is the event counter.
    if (next < size) {
      onFeedbackCounter(msg.byteAt(next));
    }
  }

  private int processRecords(Message msg, int next) {
    int size = msg.length();
    var records = msg.byteAt(next++);
    // Each record is three bytes: module, port and state. If the count runs past the end, the
    // method logs and returns size so no counter is read.
    if (next + records * 3 > size) {
      if (LOG.isLoggable(Level.WARNING)) {
        LOG.warning("Illegal record count (" + records + ") in feedback event " + msg);
      }
      return size;
    }
    for (int r = 0; r < records; r++) {
      int module = msg.byteAt(next++);
      int io = msg.byteAt(next++);
      int state = msg.byteAt(next++);
      if (module > 0) {
        // Module 1, port 1 gives id 0, and module 2, port 3 gives 16 + 2 = 18; records with module
        // 0 are skipped.
        final int id = ((module - 1) << 4) + (io - 1);
        setLevel2(id, state);
        if (LOG.isLoggable(Level.FINER)) {
          LOG.finer("Feedback module=" + module + ", port=" + io + ", status=" + state);
        }
      }
    }
    return next;
  }

  private void onFeedbackCounter(int counter) {
    var before = feedbackCounter;
    feedbackCounter = counter;
    if (before >= 0) {
      // The counter wraps at 256, so 0 is expected after 255.
      var expected = (before + 1) % 256;
      if (expected != counter) {
        if (LOG.isLoggable(Level.CONFIG)) {
          LOG.config(
            "Expected " + expected + " for feedback event counter, but actual was " + counter
          );
        }
        try {
          // A gap means events were lost, so a full snapshot refreshes every input.
          onUpdate();
        } catch (Exception problem) {
          // only an I/O problem is handled, others pass on
          if (problem instanceof IOException) {
            reportError((IOException) problem);
          } else {
            throw problem;
          }
        }
      } // else counter matches
    } // else first counter received
  }

  private void handleFeedbacks(Message msg) {
    if (msg.length() < 1 + 2) {
      if (LOG.isLoggable(Level.WARNING)) {
        LOG.warning("Feedbacks message too short " + msg);
      }
      return;
    }
    int next = msg.getHeaderSize();
    var records = msg.byteAt(next++);
    // Unlike events, a bad count drops the whole snapshot before any record is applied.
    if (next + records * 3 > msg.length()) {
      if (LOG.isLoggable(Level.WARNING)) {
        LOG.warning("Illegal record count (" + records + ") in feedbacks " + msg);
      }
      return;
    }
    for (int r = 0; r < records; r++) {
      int module = msg.byteAt(next++);
      int b1 = msg.byteAt(next++);
      int b2 = msg.byteAt(next++);
      if (module > 0) {
        int id = (module - 1) << 4;
        // b1 is the high byte: module 3 with b1 0x80 and b2 0x01 gives id 32 and mask 0x8001,
        // applied to inputs 32 to 47.
        int bits = (b1 << 8) | b2;
        applyMask(id, bits, 16);
        if (LOG.isLoggable(Level.FINER)) {
          LOG.finer(Codec.toBinaryPadded(bits, 16, "Feedback (" + module + ") : "));
        }
      }
    }
  }

}
