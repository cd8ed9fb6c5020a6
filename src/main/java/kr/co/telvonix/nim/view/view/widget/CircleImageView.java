package kr.co.telvonix.nim.view.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 원형으로 잘라 보여주는 이미지 뷰 (프로필 사진)
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
