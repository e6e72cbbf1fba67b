/*
 * Data binding mapper for this module whose lookup tables are empty, so it binds no layouts of its
 * own. Both getDataBinder overloads return null on every path, getLayoutId gives 0 for any tag,
 * and only BR id 0 has a name. collectDependencies passes on the base adapters mapper.
 */
package com.evroren.quickmake;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty, so get() returns its default 0 for every id and neither tag check below can run.
   */
  private static final SparseIntArray SPARSE_LAYOUT_IDS = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds just the base adapters mapper, which is reported as this mapper's only
    // dependency.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (SPARSE_LAYOUT_IDS.get(layoutId) > 0) {
        if (view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if (views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = SPARSE_LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The map is empty, so every non-null tag also falls through to 0.
    Integer layoutId = LayoutIdLookup.layouts.get(tag);
    return layoutId == null ? 0 : layoutId;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered; SparseArray.get returns null for any other id.
    return BrIdLookup.brIds.get(localId);
  }


  /**
   * Nested holder, so the table is built only when this class is first used.
   */
  private static class BrIdLookup {
    static final SparseArray<String> brIds;
    static {
      brIds = new SparseArray<String>(1);
      brIds.put(0, "_all");
    }
  }

  private static class LayoutIdLookup {
    static final HashMap<String, Integer> layouts;

    static {
      layouts = new HashMap<String, Integer>(0);
    }
  }
}
