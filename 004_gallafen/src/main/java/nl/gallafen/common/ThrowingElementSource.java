/*
 * Index-based element supplier whose lookup may fail with IOException;
 * ImmutableList.ofIndexedThrowing reads it once per index.
 */
package nl.gallafen.common;

import java.io.IOException;

public interface ThrowingElementSource {
    Object elementAt(final int index) throws IOException;
}
