/*
 * Holds the view ids of the widget layouts in public static, non-final fields, each set from the
 * generated R class when the class loads. Layout code and the slot lists read these fields instead
 * of R.
 */
package app.widget;

/** View ids of the widget layouts. */
public abstract class ViewIds {

    /**
     * Mood layout ids: the title and subtitle, then a row, image and text id for each of the five
     * slots that MoodSlots groups.
     */
    public static int titleText = R.id.titleText;
    public static int subtitle = R.id.subtitle;
    public static int moodContainer = R.id.moodContainer;
    public static int moodRow1 = R.id.moodRow1;
    public static int moodImage1 = R.id.moodImage1;
    public static int moodText1 = R.id.moodText1;
    public static int moodRow2 = R.id.moodRow2;
    public static int moodImage2 = R.id.moodImage2;
    public static int moodText2 = R.id.moodText2;
    public static int moodRow3 = R.id.moodRow3;
    public static int moodImage3 = R.id.moodImage3;
    public static int moodText3 = R.id.moodText3;
    public static int moodRow4 = R.id.moodRow4;
    public static int moodImage4 = R.id.moodImage4;
    public static int moodText4 = R.id.moodText4;
    public static int moodRow5 = R.id.moodRow5;
    public static int moodImage5 = R.id.moodImage5;
    public static int moodText5 = R.id.moodText5;

    /**
     * Week strip ids: a root, icon and label id for each of the seven days, grouped in this order
     * by WidgetIds.
     */
    public static int dayRoot1 = R.id.dayRoot1;
    public static int dayIcon1 = R.id.dayIcon1;
    public static int dayLabel1 = R.id.dayLabel1;
    public static int dayRoot2 = R.id.dayRoot2;
    public static int dayIcon2 = R.id.dayIcon2;
    public static int dayLabel2 = R.id.dayLabel2;
    public static int dayRoot3 = R.id.dayRoot3;
    public static int dayIcon3 = R.id.dayIcon3;
    public static int dayLabel3 = R.id.dayLabel3;
    public static int dayRoot4 = R.id.dayRoot4;
    public static int dayIcon4 = R.id.dayIcon4;
    public static int dayLabel4 = R.id.dayLabel4;
    public static int dayRoot5 = R.id.dayRoot5;
    public static int dayIcon5 = R.id.dayIcon5;
    public static int dayLabel5 = R.id.dayLabel5;
    public static int dayRoot6 = R.id.dayRoot6;
    public static int dayIcon6 = R.id.dayIcon6;
    public static int dayLabel6 = R.id.dayLabel6;
    public static int dayRoot7 = R.id.dayRoot7;
    public static int dayIcon7 = R.id.dayIcon7;
    public static int dayLabel7 = R.id.dayLabel7;

    /**
     * The month grid container and its seven column labels, which are filled from left to right
     * starting at the week start.
     */
    public static int monthLayout = R.id.monthLayout;
    public static int weekdayLabel1 = R.id.weekdayLabel1;
    public static int weekdayLabel2 = R.id.weekdayLabel2;
    public static int weekdayLabel3 = R.id.weekdayLabel3;
    public static int weekdayLabel4 = R.id.weekdayLabel4;
    public static int weekdayLabel5 = R.id.weekdayLabel5;
    public static int weekdayLabel6 = R.id.weekdayLabel6;
    public static int weekdayLabel7 = R.id.weekdayLabel7;

    /**
     * The plus image and label of the add-entry layout.
     */
    public static int addImage = R.id.addImage;
    public static int addLabel = R.id.addLabel;

    public static int spareView1 = R.id.spareView1;
    public static int spareView2 = R.id.spareView2;
    public static int spareView3 = R.id.spareView3;
    public static int spareView4 = R.id.spareView4;
    public static int spareView5 = R.id.spareView5;
    public static int spareView6 = R.id.spareView6;
    public static int spareView7 = R.id.spareView7;
    public static int spareView8 = R.id.spareView8;
    public static int spareView9 = R.id.spareView9;
    public static int spareView10 = R.id.spareView10;
    public static int spareView11 = R.id.spareView11;
    public static int spareView12 = R.id.spareView12;
    public static int spareView13 = R.id.spareView13;
    public static int spareView14 = R.id.spareView14;
    /**
     * Shared ids: the strip and the month image belong to the calendar layout, emptyState is shown
     * by the calendar and mood layouts when they have no data, and rootView takes each layout's
     * whole-widget tap.
     */
    public static int weekStrip = R.id.weekStrip;
    public static int emptyState = R.id.emptyState;
    public static int monthImage = R.id.monthImage;
    public static int rootView = R.id.rootView;
    public static int background = R.id.background;
}
