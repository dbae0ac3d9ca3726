package nl.gallafen.train.can;

/**
 * Supplied to collectResponses to decide which messages belong to one command's multi-message
 * answer.
 */
public interface ResponseFilter
{
	// whether it should be collected
	boolean shouldCollect( Cs2Message msg );

	// whether this is the final response needed
	boolean isDone( Cs2Message msg );

	// whether the message is the response to the command using the filter
	boolean isMatch( Cs2Message command );
}
