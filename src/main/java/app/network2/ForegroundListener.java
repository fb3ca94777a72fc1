package app.network2;

/**
 * Knows which brands have their conversation screen in the foreground.
 */
public interface ForegroundListener {
    boolean isRegistered(String brandId);

    void unregisterBrand(String brandId);
}
