package nl.gallafen.swing.icon2;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Loading an image for a fixed icon size.
 */
public class ImageResourcesTest {

    @Test
    public void imageTwiceTheTargetSizeIsScaledDownToFit() throws Exception {
        File file = File.createTempFile("icon", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB), "png", file);

        NamedImageIcon icon = ImageResources.loadImage(file.getPath(), 32, 32);

        assertEquals(32, icon.getIconWidth());
        assertEquals(32, icon.getIconHeight());
    }
}
