package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * Available only for locomotive items; rows of any other type would fail the cast.
 */
class ItemTableDecoderColumn extends SortableColumn {
    final ItemTablePanel owner;

    ItemTableDecoderColumn(ItemTablePanel owner, String key) {
        super(key);
        this.owner = owner;
    }

    @Override
    public final Class getValueClass() {
        return DecoderSpec.class;
    }

    public final DecoderSpec extractKey(Described2 entry) {
        return ((Locomotive2) entry).getDecoder();
    }

    @Override
    public int getDefaultDirection() {
        // Used as the maximum column width in pixels by ItemTablePanel, not as a sort direction.
        return 125;
    }

    /**
     * The cell shows the decoder's text; rows still sort by its name.
     */
    @Override
    public Object getValue(Object row) {
        return extractKey((Described2) ((ValueFlag) row).getValue());
    }

    @Override
    public Comparable extractKey(Object entry) {
        // Rows sort by decoder name; a locomotive without a decoder has no key.
        DecoderSpec decoder = extractKey((Described2) entry);
        return decoder != null ? decoder.getName() : null;
    }
}
