package nl.gallafen.train.parser;

import java.util.Set;

import nl.gallafen.file.ResourceKey;
import nl.gallafen.io.FileType;
import nl.gallafen.train.info.TrainInfo;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Reads the {@code train-info} section: each {@code image} child names an image file that the
 * train information shows. The files are added to the image keys of the train information; any
 * other child is skipped. Its result is always null.
 */
public final class TrainInfoHandler extends ElementParser {

    private final TrainInfo trainInfo;

    public TrainInfoHandler(final ParserContext context, final TrainInfo trainInfo) {
        super(context);
        this.trainInfo = trainInfo;
    }

    @Override
    public String getElementName() {
        return "train-info";
    }

    @Override
    public void begin(final Attributes attributes) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void startChild(final String name, final Attributes attributes) {
        if ("image".equals(name)) {
            String file = AttributeReader.readRequiredString(name, attributes, "file");
            Set<ResourceKey> keys = trainInfo.getImageKeys();
            keys.add(resolveFile(FileType.IMAGE, file));
        } else {
            skipChild(name);
        }
    }

    @Override
    public void endChild(final String name, final CharSequence characters) {
    }

    @Override
    public Object getResult() {
        return null;
    }
}
