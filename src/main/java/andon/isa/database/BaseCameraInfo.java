/*
 * Marker interface with no members.
 */
package andon.isa.database;

public interface BaseCameraInfo {
}
