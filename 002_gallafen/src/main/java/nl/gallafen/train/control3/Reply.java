package nl.gallafen.train.control3;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.xml.XmlNode;

/**
 * The answer of the station to a request: a Response element whose children are the body. An
 * attribute Errors above 0 marks an error; its code and text are then the attribute Id and the
 * text of the Message element the body starts with, which is not part of the body.
 */
public final class Reply {

	private static final String UNKNOWN_ERROR = "Unknown error";

	private final Message message;
	private final boolean error;
	private final int errorCode;
	private final String errorText;
	private final ImmutableList<XmlNode> body;

	public Reply( final Message message ) {
		this.message = message;
		final XmlNode root = message.getRoot();
		final ImmutableList<XmlNode> children = root.getChildren();
		error = root.getIntAttribute( "Errors", 0 ) > 0;
		if ( error && !children.isEmpty() && "Message".equals( children.get( 0 ).getName() ) ) {
			errorCode = children.get( 0 ).getIntAttribute( "Id", -1 );
			errorText = children.get( 0 ).getText();
			body = children.rest();
		} else {
			errorCode = error ? -1 : 0;
			errorText = error ? UNKNOWN_ERROR : "";
			body = children;
		}
	}

	public Message getMessage() {
		return message;
	}

	/**
	 * Returns null when the body is empty.
	 */
	public XmlNode getNode() {
		return body.isEmpty() ? null : body.get( 0 );
	}

	public ImmutableList<XmlNode> getBody() {
		return body;
	}

	public boolean isError() {
		return error;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorText() {
		return errorText;
	}
}
