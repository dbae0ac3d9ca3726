/*
 * Stream exception carrying the FtStatus behind a failed native call; its message is that status's
 * text.
 */
package nl.gallafen.ftdi.usb;

import nl.gallafen.io.StreamException;

public final class FtdiException extends StreamException
{
	private static final long serialVersionUID = 5035887410243435329L;

    private final FtStatus status;
	
	/**
	 * An unknown code becomes OK through FtStatus.fromCode.
	 */
	public FtdiException(int status) { this( FtStatus.fromCode(status) ); }
	
	public FtdiException(FtStatus status)
	{
		super( status.getMessage() );
		this.status = status;
	}
	
	public FtStatus getStatus() { return status; }
}
