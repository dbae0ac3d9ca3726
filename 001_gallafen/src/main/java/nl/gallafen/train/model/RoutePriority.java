package nl.gallafen.train.model;

public enum RoutePriority {

	DEFAULT;
}
