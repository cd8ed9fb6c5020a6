package kr.co.telvonix.nim.view.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 색인(SectionIndexer) 어댑터를 쓰는 목록. 빠른 스크롤을 켜면 어댑터의 초성 색인으로 이동한다.
 */
public class IndexableListView extends ListView {

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
