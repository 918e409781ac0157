/*
 * Answers data binding lookups for this package: a layout id to a binding, a tag to a layout id,
 * and a property id to a name, and lists the mappers to consult next. Both layout tables are
 * empty, so getDataBinder returns null for any input and getLayoutId returns 0, leaving bindings
 * to the two mappers from collectDependencies. Only convertBrIdToString has data, a fixed table of
 * 21 names.
 */
package com.tormetra.android.core.wibase;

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
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View view, int layoutId) {
    // SparseIntArray.get yields 0 for an absent key and this table is empty, so the tag check is
    // skipped and null is returned.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] view, int layoutId) {
    // A null or empty array returns null before view[0] is read.
    if(view == null || view.length == 0) {
        return null;
    }
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      if(view[0].getTag() == null) {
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
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives a null Integer, and mapping it to 0 avoids a NullPointerException from
    // unboxing.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 20 give a name, for example 2 gives coinsum; any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // Each call builds fresh mapper instances rather than reusing earlier ones.
    result.add(new com.tormetra.android.core.DataBinderMapperImpl());
    return result;
  }

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(21);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "bagnumber");
      sKeys.put(2, "coinsum");
      sKeys.put(3, "discountvalue");
      sKeys.put(4, "given");
      sKeys.put(5, "givenAmount");
      sKeys.put(6, "itemidx");
      sKeys.put(7, "note");
      sKeys.put(8, "notesum");
      sKeys.put(9, "orderItems");
      sKeys.put(10, "orderitemcount");
      sKeys.put(11, "paymentitemcount");
      sKeys.put(12, "price");
      sKeys.put(13, "productorderpayments");
      sKeys.put(14, "quantity");
      sKeys.put(15, "roundingvalue");
      sKeys.put(16, "specialprice");
      sKeys.put(17, "total");
      sKeys.put(18, "totalsum");
      sKeys.put(19, "unitprice");
      sKeys.put(20, "vatvalue");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
