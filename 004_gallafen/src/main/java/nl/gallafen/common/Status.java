package nl.gallafen.common;

public final class Status {
    
    public static Status of(String text) {
        // A timeout of 0 means the status has no timeout.
        return new Status(text, 0);
    }
    
    public static Status of(String text, int timeout) {
        return new Status(text, timeout);
    }
    
    private final String text;
    private final int timeout;
    
    private Status(String text, int timeout) {
        this.text = text;
        this.timeout = timeout;
    }
    
    public String getText() {
        return text;
    }
    
    public boolean hasTimeout() {
        // Only a positive timeout counts; zero and negative values mean none.
        return timeout > 0;
    }
    
    public int getTimeout() {
        return timeout;
    }
    
    @Override
    public String toString() {
        return "Status: " + text + ", timeout=" + timeout;
    }
}
