package nl.gallafen.train.decode;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The character encoding of the XML text that server and client exchange as compressed bytes.
 * Both sides must use the same one.
 */
public final class Encodings {

  public static final Charset CHARSET = StandardCharsets.UTF_8;

  private Encodings() {
  }
}
