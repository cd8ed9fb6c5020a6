package kr.co.telvonix.nim.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * view group 베이스
 */
public abstract class NvViewGroupBase extends FrameLayout {
    /**
     * LOG TAG
     */
    public String LOG_TAG = getClass().getSimpleName();

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public NvViewGroupBase(Context context) {
        // Every constructor ends with initializeDefaultView, so whichever one is used, the layout
        // is inflated once.
        super(context);
        initializeDefaultView(context, null, 0);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public NvViewGroupBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeDefaultView(context, attrs, 0);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public NvViewGroupBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeDefaultView(context, attrs, defStyleAttr);
    }

    /**
     * 뷰를 띄우기위한 레이아웃을 inflating 하는 역할. 상속으로 사용_중요
     */
    protected void initializeDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates with attachToRoot true, so the layout's children go straight into this
        // FrameLayout. It is called from the constructors, so getDefaultViewResId and
        // onViewCreated run before subclass field initializers. Those initializers run afterwards
        // and can overwrite values that onViewCreated assigned.
        LayoutInflater.from(getContext()).inflate(getDefaultViewResId(), this, true);
        onViewCreated(getContext(), attrs, defStyleAttr);
    }

    /**
     * view 레이아웃 xml resource id 값을 상속을 통해 받아오도록 함.
     *
     * @return id값
     */
    public abstract int getDefaultViewResId();

    /**
     * view 가 생성된 후. 하위 뷰를 찾아 초기화 할 때 뷰 정의
     *
     * @param context      컨텍스트
     * @param attrs        어트리뷰트
     * @param defStyleAttr 스타일
     */
    public abstract void onViewCreated(Context context, AttributeSet attrs,
                                       int defStyleAttr);
}
