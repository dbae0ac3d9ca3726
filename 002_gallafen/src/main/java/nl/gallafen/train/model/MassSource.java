package nl.gallafen.train.model;

/**
 * Something with a rear and a front part, to which a different mass simulation is assigned
 * 
 *
 */
public interface MassSource {

    /**
     * Retrieve the mass simulation for the front part of the source 
     * @return
     */
    MassSimulation getMassFront();

    
    /**
     * Retrieve the mass simulation for the back part of the source 
     * @return
     */
    MassSimulation getMassBack();



}
