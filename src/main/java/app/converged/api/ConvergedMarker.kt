/*
 * An empty interface; implementing it only adds this type to a class.
 */
package app.converged.api

interface ConvergedMarker
