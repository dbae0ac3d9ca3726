package nl.gallafen.train.xml;

import nl.gallafen.train.model.ConfigItem;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.TrainSet;

public final class TrainSetHandler extends RoutesHandler2 {

    public TrainSetHandler(ConfigContext context) {
        super(context);
    }

    public TrainSet buildTrainSet() {
        return TrainSet.of(getName(), getItems());
    }

    public TrainSet getTrainSet() {
        return buildTrainSet();
    }

    /**
     * Train parts are looked up by tag through resolveItem instead of being created from scratch.
     */
    protected Route getTrainPart(String tag) {
        return resolveItem(tag);
    }

    @Override
    protected ConfigItem createItem(String tag) {
        // Items are resolved as existing routes rather than newly created ones.
        return getTrainPart(tag);
    }

    @Override
    public Object getResult() {
        return getTrainSet();
    }
}
