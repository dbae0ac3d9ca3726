package nl.gallafen.train.control;

/**
 * Base of the interfaces whose device sends its messages as a stream: subclasses give the size of
 * the buffer the stream is read into and build the reader of a connection. The version of the
 * message format is kept as given.
 */
public abstract class StreamInterface extends AbstractStationInterface
{
	private final int version;

	protected StreamInterface(ConnectionSettings settings, int version)
	{
		super(settings);
		this.version = version;
	}

	/**
	 * @return the version of the message format, as given
	 */
	public final int getVersion()
	{
		return version;
	}

	/**
	 * @return the size in bytes of the buffer the stream is read into
	 */
	public abstract int getBufferSize();

	/**
	 * Builds the reader that handles the messages of the connection.
	 */
	public abstract Device2 createReader(Connection connection);

	@Override
	public final Device2 createHandler(Connection connection)
	{
		return createReader(connection);
	}

	@Override
	public int getInputBufferSize()
	{
		return getBufferSize();
	}
}
