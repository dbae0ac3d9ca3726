/*
 * Supplies the InterfaceConfig parts to AbstractDescriptionRenderer: the generic describe hook
 * casts the item and hands it to DescriptionFormatter, and the title is the INTERFACE_CONFIG
 * caption.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.swing.controls.Captions;

/**
 * <p>renders a description.</p>
 */
public final class DescriptionRenderer extends AbstractDescriptionRenderer {

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<?> getValueClass() {
        return InterfaceConfig.class;
    }

    /**
     * @param config the configuration
     * @return the description of the configuration
     */
    protected String describe(InterfaceConfig config) {
        return DescriptionFormatter.describe(config);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTitle() {
        return Captions.Caption.INTERFACE_CONFIG.getLabel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String describe(ResourceItem item) {
        // The cast assumes that only InterfaceConfig items reach this renderer; any other
        // ResourceItem type throws ClassCastException here.
        return describe((InterfaceConfig) item);
    }
}
