/*
 * Immutable pair of a clock factor and a daily time range, with a shared DEFAULT for factor 1 and
 * the range 0 to 0. The factories return DEFAULT whenever the arguments match those values.
 * adjustToRange moves a time of day that falls outside the range onto an edge of the range.
 */
package nl.gallafen.train.model;

public final class TimeConfig {

   public static final DayTimeRange DEFAULT_RANGE = DayTimeRange.of(0, 0);
   public static int DEFAULT_FACTOR = 1;
   public static TimeConfig DEFAULT = new TimeConfig(DEFAULT_FACTOR, DEFAULT_RANGE);

   private final int factor;
   private final DayTimeRange range;

   public static TimeConfig forFactor(int factor) {
      if (factor == DEFAULT_FACTOR) {
         return DEFAULT;
      }
      return new TimeConfig(factor, DEFAULT_RANGE);
   }

   public static TimeConfig forFactorAndBounds(int factor, int start, int end) {
      // Start and end both 0 reuse DEFAULT_RANGE itself, so the identity test on the next line can
      // match it.
      DayTimeRange range = start == 0 && end == 0 ? DEFAULT_RANGE : DayTimeRange.of(start, end);
      if (factor == DEFAULT_FACTOR && range == DEFAULT_RANGE) {
         return DEFAULT;
      }
      return new TimeConfig(factor, range);
   }

   public static TimeConfig forFactorAndRange(int factor, DayTimeRange range) {
      // Compares ranges by value here, so any range equal to DEFAULT_RANGE yields DEFAULT.
      if (factor == DEFAULT_FACTOR && range.sameRange(DEFAULT_RANGE)) {
         return DEFAULT;
      }
      return new TimeConfig(factor, range);
   }

   private TimeConfig(int factor, DayTimeRange range) {
      this.factor = factor;
      this.range = range;
   }

   /**
    * Identity test; the factories return DEFAULT for factor 1 with a 0 to 0 range.
    */
   public boolean isDefault() {
      return this == DEFAULT;
   }

   public boolean isUnit() {
      return this.factor == 1;
   }

   public int getFactor() {
      return this.factor;
   }

   public DayTimeRange getRange() {
      return this.range;
   }

   /**
    * Seconds at or beyond a week are first reset to 0. When start is before end, a time before
    * start moves to end on the previous day, and a time after end moves to start on the next day.
    * Otherwise the range wraps past midnight, and only a time strictly between end and start
    * moves, to start on the same day.
    */
   public int adjustToRange(int seconds) {
      int adjusted = seconds;
      if (adjusted >= SpeedClock.SECONDS_PER_WEEK) {
         adjusted = 0;
      }
      int second = SpeedClock.secondOfDay(adjusted);
      int start = this.range.getStart();
      int end = this.range.getEnd();
      if (start < end) {
         if (second < start) {
            adjusted = SpeedClock.toSeconds(SpeedClock.dayOf(adjusted).plus(-1), end);
         } else if (second > end) {
            adjusted = SpeedClock.toSeconds(SpeedClock.dayOf(adjusted).plus(1), start);
         }
      } else if (second > end && second < start) {
         // For a range from 22:00 to 06:00, noon moves to 22:00 on the same day, while 23:00 and
         // 05:00 stay; with the default 0 to 0 range no time moves.
         adjusted = SpeedClock.toSeconds(SpeedClock.dayOf(adjusted), start);
      }
      return adjusted;
   }

   @Override
   public int hashCode() {
      return this.factor ^ this.range.hashCode();
   }

   @Override
   public boolean equals(Object o) {
      boolean same;
      if (o == this) {
         same = true;
      } else if (o != null && this.getClass() == o.getClass()) {
         TimeConfig other = (TimeConfig) o;
         same = this.factor == other.factor && this.range.sameRange(other.range);
      } else {
         same = false;
      }
      return same;
   }

   @Override
   public String toString() {
      return "TimeConfig factor=" + this.factor + ", range=" + this.range;
   }

}
