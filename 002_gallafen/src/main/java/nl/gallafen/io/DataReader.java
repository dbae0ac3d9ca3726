package nl.gallafen.io;

/**
 * A source of primitive values, read one after the other from its current position. A record
 * that reads its own payload is handed one of these.
 */
public interface DataReader {

    boolean readBoolean();

    byte readByte();

    short readShort();

    char readChar();

    int readInt();

    long readLong();

    float readFloat();

    double readDouble();
}
