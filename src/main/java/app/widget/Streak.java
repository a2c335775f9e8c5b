/*
 * Records a streak's day count with today-done and at-risk flags; hashCode folds the three fields
 * in order with factor 31.
 */
package app.widget;

/** A streak of logged days, whether today is done and whether the streak is at risk. */
public final record Streak(int days, boolean todayDone, boolean atRisk) {

    @Override
    public int hashCode() {
        return (Integer.hashCode(days) * 31 + Boolean.hashCode(todayDone)) * 31 + Boolean.hashCode(atRisk);
    }

    @Override
    public String toString() {
        return "Streak(days=" + days + ", todayDone=" + todayDone + ", atRisk=" + atRisk + ")";
    }
}
