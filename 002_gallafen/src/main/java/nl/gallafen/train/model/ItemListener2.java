/*
 * Receives changes to a locomotive's range, directions, speed step, functions and group, along
 * with resets and register or CV processing. Every call names the locomotive it concerns.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;

public interface ItemListener2
	extends PropertyContainer, SignalListener {
	
void setRange(Locomotive locomotive, int min, int max);

void setDirectionAt(Locomotive locomotive, int index, Direction2 direction);

void setSpeedStep(Locomotive locomotive, int index);

void setDirectionOf(Locomotive locomotive, Direction2 direction);

void setFunctionFlag(Locomotive locomotive, int function, boolean flag);

void setGroupMask(Locomotive locomotive, BitMask group);

void reset(Locomotive locomotive);

void process(Locomotive locomotive, Controller controller, Identifier locoId, 
	Register action, CvAction cv);

}
