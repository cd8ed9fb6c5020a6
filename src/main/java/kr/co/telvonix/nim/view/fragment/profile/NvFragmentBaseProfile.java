/*
 * Base for profile fragments that slide up from the bottom when built and slide down before being
 * removed. Subclasses supply the id of the view to animate and their own view setup. close runs
 * the exit animation, removes the fragment when the animation ends, and then calls the optional
 * listener.
 */
package kr.co.telvonix.nim.view.fragment.profile;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentTransaction;

import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvFragmentBase;

public abstract class NvFragmentBaseProfile extends NvFragmentBase {

    public interface onCloseListener{
        public void close();
    }

    /**
     * Set by the first close call and never reset, so any later close call does nothing.
     */
    boolean startAnimation = false;
    /**
     * Id of the child view inside mContainer that gets the slide animations; 0 means no animation.
     */
    abstract int getAnimationLayoutResId();

    public void close(final onCloseListener listener){
        if(!startAnimation) {
            startAnimation = true;

            // Slide-out animation, shortened to the platform's short animation time.
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_slide_out_bottom);
            anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        // Removal uses commitAllowingStateLoss, so it can run even after the
                        // activity has saved its state.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();

                        transaction.remove(NvFragmentBaseProfile.this);
                        transaction.commitAllowingStateLoss();

                        if (listener != null)
                            listener.close();

                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // With an id of 0, no animation starts, so the removal and listener call in
            // onAnimationEnd do not happen.
            if(getAnimationLayoutResId() != 0)
                mContainer.findViewById(getAnimationLayoutResId()).startAnimation(anim);

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().overridePendingTransition(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
    }

    abstract void initializeProfileView(View view);

    @Override
    public void initializeView(View view) {

        // Attaches the slide-in animation to the animated view before the subclass builds its
        // content.
        if(getAnimationLayoutResId() != 0)
            mContainer.findViewById(getAnimationLayoutResId()).setAnimation(AnimationUtils.loadAnimation(getActivity() , R.anim.abc_slide_in_bottom));

        initializeProfileView(view);
    }
}
