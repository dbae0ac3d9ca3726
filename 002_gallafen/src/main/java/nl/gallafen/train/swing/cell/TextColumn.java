/*
 * Text column whose content comes from a function applied to each row item. The static factories
 * build description, comment and identifier columns, and each one casts the item to Configurable.
 * textOf applies the extractor, and update shows the result, taking the active state from
 * isEnabled for locomotives.
 */
package nl.gallafen.train.swing.cell;

import java.util.function.Function;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;

public class TextColumn extends BaseColumn {

    /**
     * A raw Function; it must accept every non-null item passed to textOf and return a String, or
     * the casts fail.
     */
    private final Function extractor;

    public static TextColumn descriptionColumn(final boolean isTrain) {
     return new TextColumn("item.description", isTrain, (Function<Configurable, String>) Configurable::getDescription);
    }

    public static TextColumn commentColumn(final boolean isTrain) {
     return new TextColumn("item.comment", isTrain, (Function<Configurable, String>) Configurable::getComment);
    }

    public static TextColumn idColumn(final int idDigits, final boolean isTrain) {
     return new TextColumn("item.id", isTrain, (Function<Configurable, String>) element -> {
         final Identifier id = element.getIdentifier();
         // Invalid identifiers show "-"; valid ones are written in hex by Codec, padded to
         // idDigits.
         return id.isValid() ? nl.gallafen.util.Codec.toHexPadded(id.getValue(), idDigits, "") : "-";
     });
    }

    protected TextColumn(final String caption, final boolean isTrain, final Function extractor) {
        super(caption, isTrain);
        this.extractor = extractor;
    }

    protected final String textOf(final ResourceItem element) {
     // A null element yields an empty string without calling the extractor.
     return element != null ? (String) extractor.apply(element) : "";
    }

    @Override
    protected void update(final ResourceItem element, final boolean isActive) {
        setText(textOf(element));
        if (element instanceof Locomotive) {
         Locomotive locomotive = (Locomotive) element;
         setActive(locomotive.isEnabled());
        } else {
            // Every item that is not a locomotive is drawn as active.
            setActive(true);
        }
    }

    @Override
    public final boolean isTextOnly() {
        return true;
    }
}
