package nl.gallafen.train.control2;

/**
 * A command for an OC32 or OM32 module: the module number as header, the command (for outputs the
 * channel), its type and one data byte.
 */
public final class Command {
    private final int header;
    private final int command;
    private final int type;
    private final int data;

    public Command(int header, int command, int type, int data) {
        this.header = header;
        this.command = command;
        this.type = type;
        this.data = data;
    }

    public int getHeader() {
        return header;
    }

    public int getCommand() {
        return command;
    }

    public int getType() {
        return type;
    }

    public int getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Command module=" + header + " command=" + command + " type=" + type + " data=" + data;
    }
}
