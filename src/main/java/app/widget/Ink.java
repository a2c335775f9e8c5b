/*
 * Groups the text, muted and per-level ink colours; hashCode folds them with factor 31 and calls
 * levels.hashCode(), so levels must not be null.
 */
package app.widget;

import androidx.annotation.NonNull;

import java.util.Map;

/** Ink colours: text, muted text and the colours of the levels. */
public final record Ink(int text, int muted, @NonNull Map<Integer, Integer> levels) {

    @Override
    public int hashCode() {
        return (Integer.hashCode(text) * 31 + Integer.hashCode(muted)) * 31 + levels.hashCode();
    }

    @Override
    public String toString() {
        return "Ink(text=" + text + ", muted=" + muted + ", levels=" + levels + ")";
    }
}
