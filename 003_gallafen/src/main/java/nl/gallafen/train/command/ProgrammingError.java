/*
 * Status codes of programming-track operations, each with its text. fromCode looks codes up in an
 * OrdinalMap of all constants and falls back to UNKNOWN, while resolve falls back to the receiver
 * instead.
 */
package nl.gallafen.train.command;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

public enum ProgrammingError implements Ordinal {

  NONE(0x00, ""),

  // Error codes.
  UNKNOWN(0xF0, "Unknown error"),
  CANNOT_TERM(0xF2, "Cannot terminate task"),
  NO_TASK(0xF3, "No task to terminate"),
  TERMINATED(0xF4, "Task terminated"),
  QD_ERROR(0xF6, "Not Ok (direct bit read mode is (probably) not supported)"),
  QD_OK(0xF7, "Ok (direct bit read mode is (probably) supported)"),
  SLX_READ(0xF8, "Error during Selectrix read"),
  PAGE_ERROR(0xF9, "No acknowledge to paged operation"),
  BIT_ERROR(0xFA, "Error during DCC direct bit mode operation"),
  GENERIC_ERR(0xFB, "Generic error"),
  NO_DECODER(0xFC, "No decoder detected"),
  SHORT(0xFD, "Short on Programming track"),
  NO_ACK(0xFE, "No acknowledge from decoder"),
  TIMEOUT(0xFF, "Timeout");

  /**
   * A code with no constant, such as 0xF1, yields UNKNOWN (0xF0).
   */
  public static ProgrammingError fromCode(int code) {
    return (ProgrammingError) LOOKUP.getOrDefault(code, UNKNOWN);
  }

  final private static OrdinalMap LOOKUP = OrdinalMap.of(values());

  final private int code;
  final private String description;

  private ProgrammingError(int code, String description) {
    this.code = code;
    this.description = description;
  }

  @Override
  public int getOrdinal() {
    return code;
  }

  public String getDescription() {
    return description;
  }

  public boolean isNone() {
    return this == NONE;
  }

  /**
   * QD_OK reports a probe result rather than a failure, so it and NONE are the only non-failures.
   */
  public boolean isFailure() {
    return this != NONE && this != QD_OK;
  }

  @Override
  public String toString() {
    return "(" + code + ") : " + description;
  }

  /**
   * An unmapped code returns this constant; for example, TIMEOUT.resolve(0x01) is TIMEOUT.
   */
  public ProgrammingError resolve(int code) {
    return (ProgrammingError) LOOKUP.getOrDefault(code, this);
  }

  @Override
  public Ordinal withOrdinal(int code) {
    return resolve(code);
  }
}
