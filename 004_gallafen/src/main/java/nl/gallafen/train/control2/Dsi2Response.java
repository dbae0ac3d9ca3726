package nl.gallafen.train.control2;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.geom.XmlNode;

/**
 * Response to a message to the DSI.
 */
public final class Dsi2Response
{
	/**
	 * Checks if the response is either an error, or nothing received.
	 * @param ack The response received, or <code>null</code>.
	 * @return <code>True</code> if the operation failed, <code>false</code> if
	 * the operation succeeded. Note that the success verification
	 * is of course only formal; an ack can be received, while
	 * the desired operation was not actually executed.
	 */
	public static final boolean isError(final Dsi2Response ack)
	{
		// A missing reply counts as a failure, just as an error code does.
		return ack==null || ack.hasError();
	}
	
	private final int system;
	private final int errorCode;
	private final String text;
	private final ImmutableList node;
	
	/**
	 * Constructor.
	 * @param errorCode The error code. A code of 0
	 * indicates no error.
	 * @param text The text that goes with the error.
	 * @param node The (optional) node content of the error.
	 */
	public Dsi2Response(final int system, final int errorCode, final String text, final ImmutableList node)
	{
		this.system=system;
		this.errorCode = errorCode;
		this.text = text;
		this.node = node;
	}
	
	public int getSystem()
	{
		return system;
	}

	/**
	 * Defines if the operation failed.
	 * @return If <code>False</code>, the operation is
	 * assumed to have succeeded. If <code>true</code>,
	 * the operation failed with an error. See also
	 * {@link #getErrorCode()} and {@link #getText()}.
	 */
	public boolean hasError()
	{
		// Any non-zero code, including the -1 default, is an error.
		return errorCode!=0;
	}
	
	/**
	 * The operation result; indicates the kind of error.
	 * @return A value other than 0 indicates an error. 
	 */
	public int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * The textual representation of the operation result.
	 * @return Never <code>null</code>.
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * The node content of the error/response.
	 * @return The first node, or <code>null</code> if there is no body.
	 */
	public XmlNode getNode()
	{
		// Returns null for an empty body.
		return node.isEmpty() ? null : (XmlNode)node.first();
	}
	
	/**
	 * The node content of the error.
	 * @return An immutable list.
	 */
	public ImmutableList getBody()
	{
		return node;
	}
}
