/*
 * Controller holding a clock, an enabled flag, a count and a TimeConfig, each setter paired with
 * an accepts check for a candidate value.
 */
package nl.gallafen.train.model;

public interface TimeSettings extends Controller {

   public abstract SpeedClock getCondition();

   /**
    * The clock, as getCondition.
    */
   default SpeedClock getClock() {
      return getCondition();
   }

   public abstract boolean isEnabled();

   public abstract void setEnabled(boolean enabled);

   /**
    * acceptsFlag, acceptsCount and acceptsConfig each take the value that the matching setter
    * would receive.
    */
   public abstract boolean acceptsFlag(boolean flag);

   public abstract int getCount();

   public abstract void setCount(int count);

   public abstract boolean acceptsCount(int count);

   public abstract TimeConfig getTimeConfig();

   public abstract void setTimeConfig(TimeConfig config);

   public abstract boolean acceptsConfig(TimeConfig config);

}
