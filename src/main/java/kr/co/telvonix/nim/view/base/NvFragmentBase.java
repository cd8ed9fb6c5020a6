package kr.co.telvonix.nim.view.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;

import kr.co.telvonix.nim.view.base.impl.NvImplementFragment;

/**
 * 프레그먼트를 사용할 경우 공통적으로 사용할 베이스 프레그먼트
 */
public abstract class NvFragmentBase<T extends FragmentActivity> extends Fragment implements NvImplementFragment, Serializable {
    /**
     * LOG TAG
     */
    public final String LOG_TAG = getClass().getSimpleName();

    /**
     * fragment가 가진 실질적인 컨텐츠를 담을 컨테이너
     */
    protected View mContainer;



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unchecked cast: a host activity that is not the subclass's T fails with
        // ClassCastException when the fragment attaches.
        onAttachActivity((T) activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retained instance: the fragment object survives configuration changes; its view is
        // released in onDetach and rebuilt for each new host.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mContainer != null) {
            // A kept container is detached from its old parent before it is returned, because a
            // view can have only one parent and adding it again would throw.
            if (mContainer.getParent() != null) {
                ((ViewGroup) mContainer.getParent()).removeView(mContainer);
            }
            return mContainer;
        }

        // initializeView runs whenever a new container is inflated; reused containers skip it.
        mContainer = inflater.inflate(getLayoutResourceId(), container, false);
        initializeView(mContainer);
        return mContainer;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The container was inflated for the host being left; a pager or back stack that only
        // destroys the view keeps it, but a new host inflates its own.
        mContainer = null;
    }

    /**
     * 현재 프레그먼트를 포함하고 있는 액티비티 정보를 전달.
     *
     * @param activity 액티비티
     */
    protected abstract void onAttachActivity(T activity);
}
