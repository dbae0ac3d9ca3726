/*
 * Joins the device's ASCII replies into one text and publishes it through publishDeviceText. Each
 * message has its trailing zero bytes trimmed; messages that are then empty are skipped, and the
 * rest are decoded as ASCII and separated by ", ".
 */
package nl.gallafen.train.text;

import java.io.UnsupportedEncodingException;
import java.util.List;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.intellibox.AbstractStation;
import nl.gallafen.train.model.Layout;

/**
 * Setzt die ASCII-Antworten der Zentrale zu einem Text zusammen.
 * 
 */
public final class TextRequest extends AbstractStation {

  /**
   * Erzeugt den Parser.
   * 
   * @see AbstractStation#AbstractStation(Layout, ConnectionListener,
   *      Connection, int, int, boolean, boolean)
   */
  public TextRequest(final Layout layout, ConnectionListener handler,
                     final Connection serial, final int locCount,
                     final boolean extended, final boolean logEnabled) {

    super(layout, handler, serial, locCount, extended ? 20 : 8, logEnabled,
          true);
  }

  /**
   * @see nl.gallafen.train.control.intellibox.AbstractStation#process(List)
   */
  @Override
  protected void process(final List messages) {
    final StringBuilder text = new StringBuilder();

    for (final byte[] message : (List<byte[]>) messages) {
      int m = message.length;
      // Example: bytes 'O', 'K', 0, 0 leave m at 2 and give "OK", while an all-zero message adds
      // neither text nor separator.
      while (m > 0 && message[m - 1] == 0) {
        m--;
      }
      if (m > 0) {
        if (text.length() > 0) {
          text.append(", ");
        }
        // If the charset name is not supported, the stack trace is printed and this message is
        // left out of the text.
        try {
          text.append(new String(message, 0, m, "ASCII"));
        } catch (final UnsupportedEncodingException e1) {
          e1.printStackTrace();
        }
      }
    }
    publishDeviceText(text.toString());
  }
}
