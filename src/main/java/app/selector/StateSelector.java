/*
 * Builds, from an XML resource whose root element is selector, an ordered list of entries, each
 * pairing an Android state set with a Dimension in pixels or as a fraction. fromXml opens the
 * resource and passes the parser to parseItems, which turns each direct item child's boolean
 * attributes into a state set and its dimension attribute into a Dimension, and stores both with
 * addState. selectItem scans the entries in insertion order, and Dimension.resolve or maxSize turn
 * fractions into pixels against a reference length the caller supplies.
 */
package app.selector;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StateSelector {
    /**
     * Parallel to items, so stateSets[i] belongs to items[i]. Only the first count slots are in
     * use, and both arrays start with room for ten entries.
     */
    int[][] stateSets = new int[10][];
    Item[] items = new Item[10];
    int count = 0;
    private Item defaultItem;

    /**
     * A full pair of arrays is enlarged by this many slots.
     */
    private final static int GROWTH_STEP = 10;

    /**
     * Returns null when the attribute has no resource id, when the id is not of resource type xml,
     * or when reading fails. A document whose root element isn't selector yields an empty selector
     * rather than null.
     */
    public static StateSelector fromXml(Context context, TypedArray a, int index) {
        int id = a.getResourceId(index, 0);
        if(id == 0){
            return null;
        }else{
            String resourceTypeName = context.getResources()
                    .getResourceTypeName(id);
            if(!resourceTypeName.equals("xml")){
                return null;
            }
        }

        try (XmlResourceParser parser = context.getResources().getXml(id)) {
            StateSelector selector = new StateSelector();
            AttributeSet attrs = android.util.Xml.asAttributeSet(parser);
            int type;
            // Skips prolog events until the root start tag or the end of the document.
            while ((type = parser.next()) != XmlPullParser.START_TAG
                    &&
                    type != XmlPullParser.END_DOCUMENT) {
            }
            if (type != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }
            String nodeName = parser.getName();
            if (nodeName.equals("selector")) {
                selector.parseItems(context, parser, attrs, context.getTheme());
            }
            return selector;
        } catch (XmlPullParserException | IOException | Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * A dimension value becomes whole pixels under the current display metrics. A fraction becomes
     * its raw ratio because both bases passed to getFraction are 1, so 50% gives 0.5. Any other
     * type, or no value, yields default_value.
     */
    private Dimension readDimension(TypedArray a,
                                          int index, Dimension default_value) {
        TypedValue tv = a.peekValue(index);
        if (tv == null) return default_value;
        if(tv.type == TypedValue.TYPE_DIMENSION){
            int sz = tv.data;
            return new Dimension(DimensionUnit.PIXELS, TypedValue.complexToDimensionPixelSize(sz, a.getResources().getDisplayMetrics()));

        }else if(tv.type == TypedValue.TYPE_FRACTION ){
            return new Dimension(DimensionUnit.PERCENT, tv.getFraction(1.0f , 1.0f));
        }
        return default_value;
    }
    public enum DimensionUnit { PERCENT, PIXELS }
    public static class Dimension {
        DimensionUnit unit;
        float value;
        Dimension(DimensionUnit unit, float value) {
            this.unit = unit; this.value = value;
        }
        /**
         * For a fraction of 0.5 and a reference of 300 this returns 150. Pixel values ignore the
         * reference and are truncated to int.
         */
        public int resolve(int percentReference) {
            switch (unit) {
                case PERCENT:
                    return (int)(value * percentReference);
                case PIXELS:
                    return (int) value;
            }
            return 0;
        }
    }

    public static class Item {
        public Dimension dimension;
        Item(Dimension dimension) {
            this.dimension = dimension;
        }
    }

    private void grow(int start, int newLength) {

        int[][]newStateSet = new int[newLength][];
        System.arraycopy(stateSets, 0, newStateSet, 0, start);
        stateSets = newStateSet;

        Item[]newItems = new Item[newLength];
        System.arraycopy(items, 0, newItems, 0, start);
        items = newItems;
    }

    /**
     * The first stored state set that matches wins, so earlier items take priority. -1 means none
     * matched.
     */
    private int findState(int[] state) {
        int[][] thisStates = stateSets;
        for (int i = 0, N = count; i < N; i++) {
            if (StateSet.stateSetMatches(thisStates[i], state)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts from minus the reference, so with no items the result is -reference. For example,
     * with reference 200 and items of 40 pixels and 0.5: max(-200, 40) is 40, then max(40, 100) is
     * 100.
     */
    public int maxSize(int reference) {
        int size = -reference;
        for (int i = 0; i < count; i++){
            Dimension dimension = items[i].dimension;
            if(dimension.unit == DimensionUnit.PIXELS){
                size = (int) Math.max(size, dimension.value );
            }else if(dimension.unit == DimensionUnit.PERCENT){
                size = (int) Math.max(size, dimension.value  * reference);
            }
        }
        return size;
    }

    /**
     * Falls back first to a search with the wildcard state, then to defaultItem, which is null if
     * no item was ever added.
     */
    public Item selectItem(int[] stateSet) {
        int idx = findState(stateSet);
        if (idx < 0) {
            idx = findState(StateSet.WILD_CARD);
        }
        if(idx < 0){
            return defaultItem;
        }
        return items[idx];
    }

    private void addState(int[] stateSet, Item item) {
        // The first item always becomes the default, and any later item with an empty state set
        // replaces it, so the last state-less item wins.
        if(count == 0 || stateSet.length == 0) {
            defaultItem = item;
        }
        final int oldCount = count;
        final int newCount = oldCount + 1;

        // For example, the arrays grow from 10 to 20 slots when the eleventh item arrives.
        if (oldCount >= stateSets.length) grow(oldCount, oldCount + GROWTH_STEP);

        stateSets[count] = stateSet;
        items[count] = item;
        count = newCount;
    }

    private void parseItems(Context context, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        int type;
        int innerDepth = parser.getDepth() + 1;
        for (int depth = innerDepth;
             ((type = parser.next()) != XmlPullParser.END_DOCUMENT) &&
                     (type != XmlPullParser.END_TAG || parser.getDepth() >= depth);) {
            if (type == XmlPullParser.END_TAG) continue;
            // Skips elements nested inside an item, so only direct children are read.
            if (parser.getDepth() > depth) continue;
            String tagName = parser.getName();
            if (type == XmlPullParser.START_TAG && tagName.equals("item")) { // Element found

                TypedArray a;
                Resources r = context.getResources();
                // With a theme, values that refer to theme attributes can be resolved; without
                // one, only plain resource values are read.
                if (theme == null) {
                    a = r.obtainAttributes(attrs, res.SelectorAttrs.selectorItem);
                } else {
                    a = theme.obtainStyledAttributes(attrs, res.SelectorAttrs.selectorItem, 0, 0);
                }

                Dimension dimension = readDimension(a, res.SelectorAttrs.selectorItemDimension, null);
                a.recycle();

                final int numAttrs = attrs.getAttributeCount();

                // Every attribute except the item's own value is a state; states that must be false
                // are stored as negative ids. The array is trimmed to the states actually found.
                int[] stateSet = new int[numAttrs];
                int stateSetPosition = 0;

                for (int i = 0; i < numAttrs; i++) {
                    int stateResId = attrs.getAttributeNameResource(i);
                    if (stateResId == res.AttrIds.itemDimension) {
						continue;
					}

                    boolean stateValue = attrs.getAttributeBooleanValue(i, false);

                    stateSet[stateSetPosition++] = stateValue ? stateResId : -stateResId;
                }
                // For example, an item with three attributes, one of them the dimension, fills two
                // slots and is trimmed to length two.
                stateSet = StateSet.trimStateSet(stateSet, stateSetPosition);

                addState(stateSet, new Item(dimension));
            }
        }
    }
}
