/*
 * Immutable outcome of an operation, made of a numeric code and a text, where code 0 means
 * success. The of method returns the shared OK instance for code 0 and ignores the given text.
 */
package nl.gallafen.train.control;

public final class Result
{
	public static final Result OK= new Result(0, "Ok");

	public static Result of(final int code, final String text)
	{
		return (code==0)
			? OK
			: new Result(code, text);
	}
	private final int code;
	private final String text;

	private Result(final int code, final String text) {
		this.code= code;
		this.text= text;
	}

	public boolean isError()
	{
		return this.code!=0;
	}
	public int getCode()
	{
		return this.code;
	}
	public String getText()
	{
		return this.text;
	}

	@Override
	public int hashCode()
	{
		return this.code;
	}
	@Override
	public boolean equals(final Object obj)
	{
		if (obj instanceof Result) {
			final var r= (Result)obj;
			// Equality needs the same code and the same text, and hashCode uses only the code, so
			// equal results share a hash.
			return (this.code==r.code)
				? this.text.equals(r.text)
				: false;
		} else
			return false;
	}

	@Override
	public String toString()
	{
		return "("+this.code+") : "+this.text;
	}
}
