package nl.gallafen.train.model;

/**
 * An item that carries a command body and has no outcome.
 */

public abstract class Command extends BaseItem {


    protected Command(Item item, int priority) {
        super(item, priority);
    }
	
	/**
     * @return the {@link CommandBody} for this instance.
     */
    public abstract CommandBody getBody();

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
            return true;
        }
		
		if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

		Command other = (Command) obj;
		// Equality depends only on the base item comparison and the exact class, since a command
		// has no mode.
		return super.sameAs(other);
	}

    @Override
    public final Outcome getOutcome() {
        // Commands have no outcome; callers must accept null here.
        return null;
    }
}
