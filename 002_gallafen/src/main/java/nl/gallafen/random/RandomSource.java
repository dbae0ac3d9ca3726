package nl.gallafen.random;

/**
 * Source of random numbers, so that callers can be given a seeded or a
 * secure generator (for example {@code new java.util.Random(seed)::nextLong}).
 */
@FunctionalInterface
public interface RandomSource
{
  /**
   * @return the next random 64-bit value
   */
  long nextLong();
}
