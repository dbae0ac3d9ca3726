package nl.gallafen.train.z21;

/**
 * Decides which replies collectReplies keeps and when it stops collecting.
 */
public interface ResponseMatcher
{

	/**
	 * Determines whether the message should be added to the response.
	 *
	 * @param message The message received from the device.
	 * @return Whether {@code message} should be added to the response.
	 */
	boolean matches(Message message);

	/**
	 * Determines whether the specified reply is the last expected reply.
	 *
	 * @param reply The reply from the device.
	 * @return Whether {@code reply} is the expected last reply.
	 */
	boolean isLast(Message reply);

}
