package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import nl.gallafen.file.FileLocation;
import nl.gallafen.file.ResourceKey;

/**
 * When an image resource counts as none, and what makes two of them equal.
 */
public class ImageResourceTest {

    @Test
    public void onlyAnEmptyKeyWithoutDataIsNone() {
        assertSame(ImageResource.NONE, ImageResource.of(ResourceKey.EMPTY));
        assertSame(ImageResource.NONE, ImageResource.of(ResourceKey.EMPTY, null));

        // Data without a key still is an image.
        ImageResource unnamed = ImageResource.of(ResourceKey.EMPTY, new Object());
        assertFalse(unnamed.isEmpty());
        assertEquals(ResourceKey.EMPTY, unnamed.getSource());
    }

    @Test
    public void equalKeysWithSeparateDataAreUnequal() {
        ResourceKey key = ResourceKey.of(FileLocation.of("images/loc.png"));
        Object data = new Object();

        assertEquals(ImageResource.of(key, data), ImageResource.of(key, data));

        ImageResource first = ImageResource.of(key, new Object());
        ImageResource second = ImageResource.of(key, new Object());
        assertEquals(first.hashCode(), second.hashCode());
        assertNotEquals(first, second);
    }
}
