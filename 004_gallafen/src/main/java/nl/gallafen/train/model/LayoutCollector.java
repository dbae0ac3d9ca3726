/*
 * Fills a collection with blocks by asking the route target of each item of a TrainRoute, in item
 * order, to add its blocks.
 */
package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.train.route.RouteTarget;

class LayoutCollector implements CollectionSink {

    final TrainRoute source;

    LayoutCollector (TrainRoute source) {
        super();
        
        this.source = source;
    }

    @Override
    public void accept(Collection collection) {
        for (RouteItem2 item : (Iterable<RouteItem2>) source.getItems()) {
            RouteTarget node = item.getRoute();
            node.addBlocks(collection);
        }
    }
}
