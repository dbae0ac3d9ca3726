/*
 * Shared numeric limits: a default limit of 128 and a maximum speed of 100.
 */
package nl.gallafen.train.z21;

public interface ProtocolLimits {
  int DEFAULT_LIMIT = 128;

  int MAX_SPEED = 100;
}
