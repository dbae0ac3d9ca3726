/*
 * An IOException for checksum errors, with a default message when none is given.
 */
package nl.gallafen.io;

import java.io.IOException;

public final class ChecksumException extends IOException {

  private static final long serialVersionUID = -5229796854899128118L;

  public ChecksumException() {
    this("Checksum error");
  }

  public ChecksumException(String msg) {
    super(msg);
  }

}
