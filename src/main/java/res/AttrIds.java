/*
 * Attribute ids from R that the selector parser compares against.
 */
package res;

import app.widget.R;

public abstract class AttrIds {

    public static final int itemDimension = R.attr.itemDimension;
}
