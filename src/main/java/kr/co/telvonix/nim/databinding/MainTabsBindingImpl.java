/*
 * Concrete binding for main_tabs. At construction it maps 18 view slots from the inflated tree,
 * hands 17 of them to the parent's typed fields, keeps the root RelativeLayout and schedules a
 * first binding pass. Dirty state lives in one long of bit flags guarded by synchronized(this).
 * invalidateAll and change callbacks set bits, hasPendingBindings reads them, and executeBindings
 * clears them. No view property is written from TransformationState, so a binding pass only resets
 * the flags.
 */
package kr.co.telvonix.nim.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.litr.data.TransformationState;

public class MainTabsBindingImpl extends MainTabsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array read by the private constructor. The
     * indexes must match the casts there; for example R.id.pager goes to slot 5 and is cast to
     * ViewPager. Slot 0 has no entry and holds the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.main_tabs_title_layout, 1);
        sViewsWithIds.put(R.id.test_chat_btn, 2);
        sViewsWithIds.put(R.id.main_tabs_title, 3);
        sViewsWithIds.put(R.id.main_tabs_menu, 4);
        sViewsWithIds.put(R.id.pager, 5);
        sViewsWithIds.put(R.id.qrcode_layout, 6);
        sViewsWithIds.put(R.id.qrcode_image, 7);
        sViewsWithIds.put(R.id.qr_student_name, 8);
        sViewsWithIds.put(R.id.qr_content, 9);
        sViewsWithIds.put(R.id.transcoding_progress_layout, 10);
        sViewsWithIds.put(R.id.transcoding_progress_text, 11);
        sViewsWithIds.put(R.id.transcoding_progress_bar, 12);
        sViewsWithIds.put(R.id.vod_upload_text_layout, 13);
        sViewsWithIds.put(R.id.vod_upload_text, 14);
        sViewsWithIds.put(R.id.upload_progress_layout, 15);
        sViewsWithIds.put(R.id.upload_progress_text, 16);
        sViewsWithIds.put(R.id.upload_progress_bar, 17);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    public MainTabsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 slots: the root in slot 0 plus the 17 ids registered above. sIncludes is null, so no
        // included layouts are bound.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private MainTabsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observed slot, matching case 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[4]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[1]
            , (ViewPager) bindings[5]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (ImageView) bindings[7]
            , (RelativeLayout) bindings[6]
            , (Button) bindings[2]
            , (ProgressBar) bindings[12]
            , (RelativeLayout) bindings[10]
            , (TextView) bindings[11]
            , (ProgressBar) bindings[17]
            , (RelativeLayout) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[14]
            , (RelativeLayout) bindings[13]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's tag, then setRootTag stores this binding on the root so a later lookup
        // on that view finds it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first pass: invalidateAll sets flag 0x2 and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending bits are replaced by flag 1, the
                // full-rebind bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than 3, which tells generic callers this layout does not
        // declare that variable.
        boolean variableSet = true;
        // 3: transformationState
        if (3 == variableId) {
            setTransformationState((kr.co.telvonix.nim.util.litr.data.TransformationState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTransformationState(@Nullable kr.co.telvonix.nim.util.litr.data.TransformationState TransformationState) {
        // Only stores the value. It registers no listener, sets no dirty bit and requests no
        // rebind, so assigning a new state schedules no pass by itself.
        this.mTransformationState = TransformationState;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the only observed slot, per the count of 1 passed to the parent. Other
        // ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeTransformationState((kr.co.telvonix.nim.util.litr.data.TransformationState) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTransformationState(kr.co.telvonix.nim.util.litr.data.TransformationState TransformationState, int fieldId) {
        // 0: any field changed
        if (fieldId == 0) {
            synchronized(this) {
                    // ORs in flag 0 so other pending bits, such as a full rebind, survive.
                    // Returning true tells the runtime a rebind is needed.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is updated here; clearing every flag makes hasPendingBindings return false
            // until a flag is set again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): transformationState
        flag 1 (0x2L): null
    flag mapping end*/
}
