/*
 * A final Sensor that passes name, description and feedback type straight to AbstractFeedback and
 * adds nothing else.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Sensor;

public final class ConfigurableEntity extends AbstractFeedback implements Sensor {

    public ConfigurableEntity(String name, String description, FeedbackType aspect) {
        super(name, description, aspect);
    }
}
