/*
 * Bundles one week-strip day's three view ids; hashCode folds them in field order with factor 31,
 * consistent with the record's field-based equality.
 */
package app.widget;

/** The views of one day in the week strip: its root, icon and label. */
record DaySlot(int root, int icon, int label) {

    @Override
    public int hashCode() {
        return (Integer.hashCode(root) * 31 + Integer.hashCode(icon)) * 31 + Integer.hashCode(label);
    }

    @Override
    public String toString() {
        return "DaySlot(root=" + root + ", icon=" + icon + ", label=" + label + ")";
    }
}
