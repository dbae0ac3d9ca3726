package nl.gallafen.train.export;

/**
 * The numeric arguments of a command or reply, read by index: the parts of a version, for one.
 */
public interface ArgumentList {

    /**
     * @return the number of arguments
     */
    int size();

    /**
     * @return the argument at the index
     */
    int get(int index);
}
