package nl.gallafen.train.model.station;

import nl.gallafen.train.model.ImageSource;
import nl.gallafen.train.model.Toggleable;

/**
 * A platform shown in lists with its picture; it is greyed out while switched off.
 */
public interface Platform extends Toggleable {

    /**
     * @return the source of the platform's picture
     */
    ImageSource getImageSource();

    /**
     * @return the name to show, or an empty string to show the plain name
     */
    String getDisplayName();
}
