/*
 * Names three kinds of information: control type, route state and route info.
 */
package nl.gallafen.train.model;

public enum InfoKind {

    CONTROL_TYPE, ROUTE_STATE, ROUTE_INFO

}
