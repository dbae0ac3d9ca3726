/*
 * Prebuilds Identifier.of(i) for 0 up to count minus 1 and serves those from the table. Any other
 * index gets a freshly made identifier on each call, and slot 0 holds Identifier.NONE.
 */
package nl.gallafen.train.model;

public final class IdentifierCache {

    public static IdentifierCache create(int count) {
        return new IdentifierCache(count);
    }

    private final Identifier[] table;

    private IdentifierCache(int count) {
        table = new Identifier[count];
        for (int i = 0; i < count; i++) {
            table[i] = Identifier.of(i);
        }
    }

    public Identifier get(int i) {
        return (i >= 0 && i < table.length) ? table[i] : Identifier.of(i);
    }

}
