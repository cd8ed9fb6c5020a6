package kr.co.telvonix.nim;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kr.co.telvonix.nim.databinding.MainTabsBindingImpl;

/**
 * What the data-binding compiler generates for this app: main_tabs is the only layout with a
 * binding. Its root carries the tag "layout/main_tabs_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final String TAG_MAINTABS = "layout/main_tabs_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.main_tabs) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (TAG_MAINTABS.equals(tag)) {
        return new MainTabsBindingImpl(component, view);
      }
      throw new IllegalArgumentException("The tag for main_tabs is invalid. Received: " + tag);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return TAG_MAINTABS.equals(tag) ? R.layout.main_tabs : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // BR ids used by the bindings: 0 is _all, 3 is transformationState (MainTabsBindingImpl.setVariable).
    return localId == 0 ? "_all" : localId == 3 ? "transformationState" : null;
  }
}
