package nl.gallafen.train.model;

/**
 * How an accessory change from a remote is applied: forced even when the state is already set,
 * and local when only the accessory controllers are switched, not routes or track elements.
 */
public final class UpdateFlags
{
   public static final UpdateFlags NONE = new UpdateFlags(false, false);

   public static UpdateFlags of(final boolean forced, final boolean local)
   {
      return !forced && !local ? NONE : new UpdateFlags(forced, local);
   }

   private final boolean forced;
   private final boolean local;

   private UpdateFlags(final boolean forced, final boolean local)
   {
      this.forced = forced;
      this.local = local;
   }

   public boolean isForced()
   {
      return forced;
   }

   public boolean isLocal()
   {
      return local;
   }
}
