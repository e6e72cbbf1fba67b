/*
 * Orders objects by their Long values, ascending. Any argument that is not a Long throws
 * ClassCastException.
 */
package com.lansosdk.box;

import java.util.Comparator;

final class LayerTimeComparator implements Comparator {

    private LSOBitmapListLayer layer;
    LayerTimeComparator(LSOBitmapListLayer layer) {
        this.layer = layer;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        return ((Long) lhs).compareTo((Long) rhs);
    }
}
