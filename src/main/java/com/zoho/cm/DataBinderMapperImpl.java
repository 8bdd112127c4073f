/*
 * Routes data-binding lookups for this module through two tables: an empty layout table and a
 * table of binding-variable ids 0 to 17, which mirror the constants in BR. Because the layout
 * table is empty, no binding is ever created here. Work beyond that is handed to the two mappers
 * returned by collectDependencies.
 */
package com.zoho.cm;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DataBinderMapper
 *
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty, so get() returns the default 0 for every layoutId, the tag check below never runs, and
   * both getDataBinder overloads return null.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // An empty or null array yields null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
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
    // The empty map makes any tag resolve to 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 17 return the matching BR field name; any other id returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zoho.zanalytics.DataBinderMapperImpl());
    return result;
  }

  /**
   * Static holder class; its table is filled the first time convertBrIdToString touches it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(19);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "separatorColor");
      sKeys.put(2, "shakedialog");
      sKeys.put(3, "blurIcon");
      sKeys.put(4, "maskIcon");
      sKeys.put(5, "buttonColor");
      sKeys.put(6, "diagnosisVar");
      sKeys.put(7, "title");
      sKeys.put(8, "textColor");
      sKeys.put(9, "defaultImpl");
      sKeys.put(10, "scribbleIcon");
      sKeys.put(11, "url");
      sKeys.put(12, "attachVar");
      sKeys.put(13, "arrowIcon");
      sKeys.put(14, "attachmentsTitle");
      sKeys.put(15, "backgroundRes");
      sKeys.put(16, "dialogVar");
      sKeys.put(17, "fileSize");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
