package nl.gallafen.train.xml;

/** Data processor for a list of boosters.
*/
public final class BoostersHandler
    extends BaseListHandler
{
    public BoostersHandler(final ConfigContext context)
    {
        // One BoosterHandler is reused for every booster in the list.
        super(context, "boosters", new BoosterHandler(context));
    }

} // class BoostersHandler
