package kr.co.telvonix.nim.view.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 모서리별로 둥글게 깎을 수 있는 이미지 뷰 (학원 이미지)
 */
public class SelectableRoundedImageView extends com.joooonho.SelectableRoundedImageView {

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
