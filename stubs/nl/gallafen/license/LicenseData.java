/*
 * Stand-in for the reader of licence data: the base class that reads the bytes of a licence (its
 * format version, length, user, name, description and the values a subclass takes from them) and
 * validates it. Its format can't be had here and isn't guessed, so this stand-in reads nothing and
 * refuses any bytes: its constructor always fails, no licence is ever built from data, and the
 * program runs on its default licence, behind the check.
 */
package nl.gallafen.license;

import java.io.IOException;
import java.time.LocalDate;

public abstract class LicenseData implements License
{
	/**
	 * Always fails: licence data is never read here.
	 */
	protected LicenseData(byte[] data) throws IOException
	{
		throw new IOException("Licence data can't be read");
	}

	protected int getDataVersion()
	{
		throw new IllegalStateException("No licence data");
	}

	protected int getDataLength()
	{
		throw new IllegalStateException("No licence data");
	}

	protected int readByte(int offset)
	{
		throw new IllegalStateException("No licence data");
	}

	protected int readShort(int offset)
	{
		throw new IllegalStateException("No licence data");
	}

	protected int readInt(int offset)
	{
		throw new IllegalStateException("No licence data");
	}

	/**
	 * The version of the licence; a subclass gives it the type its interface asks for.
	 */
	protected long getLicenseVersion()
	{
		throw new IllegalStateException("No licence data");
	}

	public long getUptime()
	{
		throw new IllegalStateException("No licence data");
	}

	public String getName()
	{
		throw new IllegalStateException("No licence data");
	}

	public String getDescription()
	{
		throw new IllegalStateException("No licence data");
	}

	public String getUser()
	{
		throw new IllegalStateException("No licence data");
	}

	public LocalDate getCreated()
	{
		throw new IllegalStateException("No licence data");
	}

	public LocalDate getExpires()
	{
		throw new IllegalStateException("No licence data");
	}

	public String getComment()
	{
		throw new IllegalStateException("No licence data");
	}

	/**
	 * The format version of the data; the same as {@link #getDataVersion()}.
	 */
	protected int getEdition()
	{
		return getDataVersion();
	}

	protected int byteAt(int offset)
	{
		return readByte(offset);
	}

	protected int shortAt(int offset)
	{
		return readShort(offset);
	}

	protected int intAt(int offset)
	{
		return readInt(offset);
	}

	/**
	 * Appends the user, name and description of the licence, one a line.
	 */
	protected void appendDetails(StringBuilder buffer)
	{
		buffer.append("User = ");
		buffer.append(getUser());
		buffer.append("\nName = ");
		buffer.append(getName());
		buffer.append("\nDescription = ");
		buffer.append(getDescription());
	}

	@Override
	public String toString()
	{
		StringBuilder buffer = new StringBuilder();
		appendDetails(buffer);
		return buffer.toString();
	}

	public LicenseStatus validateFor(int product, int version, String user)
	{
		throw new IllegalStateException("No licence data");
	}
}
