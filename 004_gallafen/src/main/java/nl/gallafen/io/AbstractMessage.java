package nl.gallafen.io;

/**
 * Subclasses define size. isEmpty is always false here.
 */
public abstract class AbstractMessage extends ByteSliceBase {

	protected AbstractMessage(byte[] data) {
		super(data);
	}
	
	public abstract int size();

	/**
	 * Number of the module that sent or receives this message.
	 */
	public abstract int getModuleNumber();
	
	public boolean isEmpty() {
		return false;
	}
	
	
}
