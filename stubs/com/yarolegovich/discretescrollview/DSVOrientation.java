// Stand-in for DiscreteScrollView's DSVOrientation: the paging direction.
package com.yarolegovich.discretescrollview;

/**
 * The direction in which a DiscreteScrollView pages.
 */
public enum DSVOrientation {
    HORIZONTAL
}
