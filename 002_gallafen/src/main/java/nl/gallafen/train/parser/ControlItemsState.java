package nl.gallafen.train.parser;

/**
 * The element being read by ControlItemsHandler; NONE between the sections.
 */
enum ControlItemsState {
    NONE,
    LOCOMOTIVES,
    LOCOMOTIVE,
    TRAINS,
    TRAIN,
    CARS,
    CAR,
    WAGONS,
    WAGON,
    ACCESSORIES,
    FEEDBACKS,
    BLOCKS,
    ROUTES,
    ROUTE,
    MEMORY,
    TRACK,
    TRAIN_TYPES,
    STATIONS,
    LANES,
    INTERSECTIONS,
    CAR_ROUTES
}
