/*
 * Contract for a named list of trains: creating one from name, contents and an active flag,
 * finding one by location, naming from contents, and setting a train's driving, routing and
 * feedback values.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.routing.StatusMessage;

public interface TrainRoster extends NamedList {

	Train2 createTrain( String name, String contents, boolean active );

	Train2 getTrain( Location location );

	String getTrainName( String contents );

	void setSpeed( Train2 train, float speed );

	void setLength( Train2 train, float length );

	void setDirection( Train2 train, Direction2 direction );

	void setController( Train2 train, ControlType2 type );

	void setRoute( Train2 train, LayoutBlockReservation reservation );

	void setCustomOption( Train2 train, RouteState state );

	void setFeedbackOffset( Train2 train, StatusMessage block );
}
