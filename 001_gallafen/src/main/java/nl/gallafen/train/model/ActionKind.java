package nl.gallafen.train.model;

/**
 * Kinds of actions a sequence can hold.
 */
public enum ActionKind {

	START,
	FINISH,
	STOP,
	ACTION_STOP,
	BLOCK_ACTIVE,
	COMMAND_LINE,
	TRAIN_INFO,
	TRAIN_FUNCTION,
	TRAIN_PERMISSION,
	CAR_INFO,
	CAR_FUNCTION,
	CAR_PERMISSION,
	CAR_ROUTE,
	CAR_SHUNT;
}
