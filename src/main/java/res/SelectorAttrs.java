/*
 * The styleable of a selector item and the index of its dimension attribute, from R.
 */
package res;

import app.widget.R;

public abstract class SelectorAttrs {

    public static final int[] selectorItem = R.styleable.SelectorItem;

    public static final int selectorItemDimension = R.styleable.SelectorItem_itemDimension;
}
