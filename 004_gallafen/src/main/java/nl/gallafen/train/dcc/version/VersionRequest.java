/*
 * Turns the station's version reply into a device text and tracks a feedback count. process reads
 * the version and serial from the first message and appends later messages as hex. prepareFeedback
 * treats the volatile version field, read by queryPosition and written by sendTurnout, as the
 * highest feedback index configured so far.
 */
package nl.gallafen.train.dcc.version;

import java.io.IOException;
import java.util.List;

import nl.gallafen.common.Hex;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.intellibox.AbstractStation;
import nl.gallafen.train.model.Layout;
import nl.gallafen.app.Version;

public final class VersionRequest extends AbstractStation {

  private volatile int version;
  private Version versionDetail;

  public VersionRequest(final Layout layout, ConnectionListener handler,
      final Connection serial, final int locCount, final boolean extended) {

    super(layout, handler, serial, locCount, extended ? 20 : 8, false, extended);
  }

  @Override
  protected void process(final List messages) {

    final StringBuilder text = new StringBuilder();
    int i = 0;

    for (final byte[] message : (List<byte[]>) messages) {
      final int m = message.length;
      if (i > 0) {
        text.append(", ");
        Hex.appendHexRange(text, message, 0, m);
      } else {
        text.append("Version=");

        // An empty first message gives "Version=???"; bytes 0x12, 0x05 give the Version text for
        // 0x12 followed by ", Serial=5".
        if (m > 0) {
          versionDetail = Version.of(0, message[0] & 0xff);
          versionDetail.appendTo(text, false);

          if (m > 1) {
            text.append(", Serial=");
            text.append(message[1] & 0xff);
          }
        } else {
          text.append("???");
        }
      }
      i++;
    }
    publishDeviceText(text.toString());
  }

  public final int queryPosition() {
    return version;
  }

  public void sendTurnout(final int version) {
    this.version = version;
  }

  @Override
  protected void prepareFeedback(final int feedbackIndex) throws IOException {

    // The configuration only grows: with 3 stored, index 5 calls setS88Config(0, 10) and stores 5,
    // while a later index 4 does nothing.
    if (feedbackIndex > queryPosition()) {
      setS88Config(0, 2 * feedbackIndex);
      sendTurnout(feedbackIndex);
    }
  }
}
