/*
 * Base task whose matches simply defers to absorb and whose final toString returns what describe
 * appends.
 */
package nl.gallafen.util.queue;

public abstract class AbstractQueueItem implements Task {

    @Override
    public boolean matches( Task other ) {
        return absorb( other );
    }

    @Override
    public final String toString() {
        StringBuilder out = new StringBuilder( 32 );
        describe( out );
        return out.toString();
    }
}
