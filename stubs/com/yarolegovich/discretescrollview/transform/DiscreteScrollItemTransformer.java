// Stand-in for DiscreteScrollView's DiscreteScrollItemTransformer: changes pages by their offset.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Changes a page's look by where it is.
 */
public interface DiscreteScrollItemTransformer {

    /**
     * @param position the page's offset from the centre in pages: 0 centred, -1 or 1 one page off
     */
    void transformItem(View item, float position);
}
