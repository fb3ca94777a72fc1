package app.network2;

/**
 * Told the outcome of a runtime permission request (its implementers name their own calls).
 */
public interface PermissionCallback {
}
