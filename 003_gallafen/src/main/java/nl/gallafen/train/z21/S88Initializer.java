/*
 * On initialize, sends up to two configuration queries over its own XpressNet poller, one for the
 * base module and one for the module count, and then runs the superclass initialization. Messages
 * arriving on the poller go to handleMessage, and decoder events go to handle. A query reply is
 * only logged at CONFIG level, and only when its type and second byte echo the query.
 */
package nl.gallafen.train.z21;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.decoder.Opcode;

public final class S88Initializer extends AbstractController {
  private static final Logger LOG = Logger.getLogger(S88Initializer.class.getName());

  /**
   * Used both as the request opcode and as the reply type a query answer must carry.
   */
  private static Opcode QUERY_FLAG = Opcode.EXTRA2;
  private static final int BASE_MODULE_COMMAND = 0xf1;
  private static final int MODULE_COUNT_COMMAND = 0xf2;

  private final XpressNetController poller;

  private final int baseModuleCount;
  private final int moduleCount;

  public S88Initializer(final DeviceIo deviceIo, final S88Settings settings) {
    super(settings);

    baseModuleCount = settings.getBaseModule();
    moduleCount = settings.getModuleCount();
    poller =
        new XpressNetController(
            deviceIo, settings.getErrorListener(), message -> handleMessage((Message) message));
  }

  @Override
  protected XpressNetController getSender() {
    return poller;
  }

  @Override
  protected boolean isCompact() {
    return false;
  }

  @Override
  protected void process(final Decoder decoder, final int code) {
    handle(decoder, code);
  }

  @Override
  public void initialize() {
    if (baseModuleCount > 0) {
      // Subtraction binds tighter than shift, so this is (baseModuleCount - 1) << 1; a base module
      // of 3 sends 4. Zero settings skip both queries.
      queryBaseModule(baseModuleCount - 1 << 1);
    }
    if (moduleCount > 0) {
      // A module count of 5 is sent as 10.
      queryModuleCount(moduleCount << 1);
    }
    super.initialize();
  }

  private void queryBaseModule(final int adr) {
    final var reply = getSender().sendRequestAndReceive(QUERY_FLAG, BASE_MODULE_COMMAND, adr);
    if (reply != null) {
      // A null reply, or one that does not echo the query opcode and sub-command, is dropped
      // silently.
      if (reply.getType() == QUERY_FLAG && reply.byteAt(1) == BASE_MODULE_COMMAND) {
        final var data = reply.byteAt(2);
        if (LOG.isLoggable(Level.CONFIG)) {
          LOG.config("S8 base module: " + data);
        }
      }
    }
  }

  private void queryModuleCount(final int adr) {
    final var reply = getSender().sendRequestAndReceive(QUERY_FLAG, MODULE_COUNT_COMMAND, adr);
    if (reply != null) {
      if (reply.getType() == QUERY_FLAG && reply.byteAt(1) == MODULE_COUNT_COMMAND) {
        final var data = reply.byteAt(2);
        if (LOG.isLoggable(Level.CONFIG)) {
          LOG.config("S8 module count: " + data);
        }
      }
    }
  }
}
