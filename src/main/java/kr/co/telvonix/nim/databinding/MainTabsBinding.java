/*
 * Declares the typed view holder for the main_tabs layout. Each public final field is a view taken
 * from the inflated layout, and the one bindable variable holds a TransformationState. Every
 * static inflate and bind factory ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.main_tabs, so the data binding runtime picks the concrete subclass registered for that
 * layout. Overloads without a component pass DataBindingUtil.getDefaultComponent() to the
 * deprecated overloads that take one. Subclasses implement setTransformationState, and the getter
 * returns the protected field they assign.
 */
package kr.co.telvonix.nim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.litr.data.TransformationState;

public abstract class MainTabsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout mainTabsMenu;

  @NonNull
  public final TextView mainTabsTitle;

  @NonNull
  public final LinearLayout mainTabsTitleLayout;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TextView qrContent;

  @NonNull
  public final TextView qrStudentName;

  @NonNull
  public final ImageView qrcodeImage;

  @NonNull
  public final RelativeLayout qrcodeLayout;

  @NonNull
  public final Button testChatBtn;

  @NonNull
  public final ProgressBar transcodingProgressBar;

  @NonNull
  public final RelativeLayout transcodingProgressLayout;

  @NonNull
  public final TextView transcodingProgressText;

  @NonNull
  public final ProgressBar uploadProgressBar;

  @NonNull
  public final RelativeLayout uploadProgressLayout;

  @NonNull
  public final TextView uploadProgressText;

  @NonNull
  public final TextView vodUploadText;

  @NonNull
  public final RelativeLayout vodUploadTextLayout;

  /**
   * Backing field for the bindable variable. Subclasses write it in setTransformationState and
   * getTransformationState reads it, so it is null until a state is set.
   */
  @Bindable
  protected TransformationState mTransformationState;

  /**
   * Receives each view already cast by the subclass, in this parameter order. _localFieldCount
   * goes to ViewDataBinding and sets how many observable fields the binding can listen to.
   */
  protected MainTabsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout mainTabsMenu, TextView mainTabsTitle, LinearLayout mainTabsTitleLayout,
      ViewPager pager, TextView qrContent, TextView qrStudentName, ImageView qrcodeImage,
      RelativeLayout qrcodeLayout, Button testChatBtn, ProgressBar transcodingProgressBar,
      RelativeLayout transcodingProgressLayout, TextView transcodingProgressText,
      ProgressBar uploadProgressBar, RelativeLayout uploadProgressLayout,
      TextView uploadProgressText, TextView vodUploadText, RelativeLayout vodUploadTextLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainTabsMenu = mainTabsMenu;
    this.mainTabsTitle = mainTabsTitle;
    this.mainTabsTitleLayout = mainTabsTitleLayout;
    this.pager = pager;
    this.qrContent = qrContent;
    this.qrStudentName = qrStudentName;
    this.qrcodeImage = qrcodeImage;
    this.qrcodeLayout = qrcodeLayout;
    this.testChatBtn = testChatBtn;
    this.transcodingProgressBar = transcodingProgressBar;
    this.transcodingProgressLayout = transcodingProgressLayout;
    this.transcodingProgressText = transcodingProgressText;
    this.uploadProgressBar = uploadProgressBar;
    this.uploadProgressLayout = uploadProgressLayout;
    this.uploadProgressText = uploadProgressText;
    this.vodUploadText = vodUploadText;
    this.vodUploadTextLayout = vodUploadTextLayout;
  }

  /**
   * Implemented by the generated subclass, which stores the value in mTransformationState.
   */
  public abstract void setTransformationState(@Nullable TransformationState transformationState);

  @Nullable
  public TransformationState getTransformationState() {
    return mTransformationState;
  }

  @NonNull
  public static MainTabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component, so a component registered through
    // DataBindingUtil.setDefaultComponent is applied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainTabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.main_tabs and returns its binding. The result is added to root only when
    // attachToRoot is true, and root may be null.
    return ViewDataBinding.<MainTabsBinding>inflateInternal(inflater, R.layout.main_tabs, root, attachToRoot, component);
  }

  @NonNull
  public static MainTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainTabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and never attaches, so the caller must add the returned root view to
    // a hierarchy itself.
    return ViewDataBinding.<MainTabsBinding>inflateInternal(inflater, R.layout.main_tabs, null, false, component);
  }

  public static MainTabsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainTabsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the runtime which binding class to build for the view, and the result is
    // cast to this abstract type.
    return (MainTabsBinding)bind(component, view, R.layout.main_tabs);
  }
}
