// Stand-in for com.yarolegovich.discretescrollview (DiscreteScrollView library): the scroll direction of the picker.
package com.yarolegovich.discretescrollview;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
