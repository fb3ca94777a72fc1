package bindings;

/**
 * Marks a class that holds the views of one layout, looked up once (view-binding style).
 */
public interface LayoutBinding {
}
