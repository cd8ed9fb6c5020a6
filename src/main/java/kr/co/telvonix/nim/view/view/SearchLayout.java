/*
 * Search bar that inflates the input_box layout into itself and exposes the SearchEditText inside
 * it. The delete button clears the text, which through the edit text's watcher leads to an
 * EmptyEditor callback, then drops focus and hides the soft keyboard.
 */
package kr.co.telvonix.nim.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;

public class SearchLayout extends RelativeLayout {
    private SearchEditText searchEditText;
    private ImageButton deleteSearchBtn;

    public final String LOG_TAG = SearchLayout.class.getSimpleName();

    public SearchLayout(Context context) {
        super(context);
        onCreateView();
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView();
    }

    public void onCreateView() {
        LayoutInflater factory = LayoutInflater.from(getContext());
        // With a null root, the layout_ attributes on the layout's root are not applied; addView
        // then gives the view default layout params.
        View v = factory.inflate(R.layout.input_box, null);
        addView(v);
        // The layout must contain a SearchEditText with this id, or the cast fails.
        searchEditText = (SearchEditText) v.findViewById(R.id.search_edit_text);
        deleteSearchBtn = (ImageButton) v.findViewById(R.id.search_delete_btn);
        deleteSearchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is cleared only when there is something to clear, so tapping on an
                // empty box only drops focus and hides the keyboard.
                if (StringUtil.isNotEmpty(searchEditText.getText().toString())) {
                    searchEditText.setText("");
                }
                searchEditText.clearFocus();

                //키패드 내리기
                InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        });
    }


    /**
     * Callers use this to set the listener, the mode and the search lists.
     */
    public SearchEditText getSearchEditText() {
        return this.searchEditText;
    }
}
