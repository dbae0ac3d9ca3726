package nl.gallafen.train.control4;

import nl.gallafen.train.model.Turnout;

public final class SectionFactory extends AbstractLanes {

    // Public constructors -------------------------------------------------------------------------

    /**
     * Constructs an instance for the specified context
     * @param context the parent context
     */
    public SectionFactory(ContextProvider context) {
        super(context);
    }


    @Override
    public Turnout create(String name, String description) {
        // Every turnout created here is a TurnoutImpl.
        return new TurnoutImpl(name, description);
    }
}
