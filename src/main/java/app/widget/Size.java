/*
 * Carries a widget's size in dp and its font scale; the layouts treat a width or height of zero or
 * less as unknown and substitute defaults.
 */
package app.widget;

/** The widget's current size in dp and its font scale. */
public final record Size(int width, int height, float fontScale) {

    @Override
    public int hashCode() {
        return (Integer.hashCode(width) * 31 + Integer.hashCode(height)) * 31 + Float.hashCode(fontScale);
    }

    @Override
    public String toString() {
        return "Size(width=" + width + ", height=" + height + ", fontScale=" + fontScale + ")";
    }
}
