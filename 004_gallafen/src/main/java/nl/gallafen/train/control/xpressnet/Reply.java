package nl.gallafen.train.control.xpressnet;

/**
 * The result code a command station returns in its answer to a request: zero is OK, any other
 * value an error.
 */
public final class Reply
{
    public static final int OK = 0;

    private final int code;

    public static Reply of(int code)
    {
        return new Reply(code);
    }

    private Reply(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    public boolean isOk()
    {
        return code == OK;
    }

    public boolean isError()
    {
        return !isOk();
    }

    public String getMessage()
    {
        return "result code " + code;
    }

    @Override
    public String toString()
    {
        return getMessage();
    }
}
