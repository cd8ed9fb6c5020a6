/*
 * Shows an evaluation record as a dialog: the trimmed title goes in the header, and each
 * '|'-separated entry of the item string becomes its own row in the row container. The record
 * arrives as a Serializable argument under EVALUATION_INFO, and when that argument is absent the
 * layout is left as inflated.
 */
package kr.co.telvonix.nim.view.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpEvaluationInfo;
import kr.co.telvonix.nim.R;

public class AcaFragmentEvaluationDialog extends DialogFragment {
    private final static String LOG_TAG = AcaFragmentEvaluationDialog.class.getSimpleName();

    public static String EVALUATION_INFO = "EVALUATION_INFO";

    private TextView titleText;
    private LinearLayout rowLayout;

    private HttpEvaluationInfo.EvaluationInfo evaluationInfo = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_exam_main, container, false);

        // Removes the dialog's title bar so the layout's own title view is the only heading.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        titleText = rootView.findViewById(R.id.dialog_exam_main_title);
        rowLayout = rootView.findViewById(R.id.dialog_exam_main_row_layout);

        evaluationInfo = (HttpEvaluationInfo.EvaluationInfo) getArguments().getSerializable(EVALUATION_INFO);
        if (evaluationInfo != null) {
            // The title is trimmed before the check, so a title of only spaces shows "-" instead
            // of a blank header.
            if (StringUtil.isNotEmpty(evaluationInfo.getTitle().trim())) {
                titleText.setText(evaluationInfo.getTitle().trim());
            } else {
                titleText.setText("-");
            }

            if (StringUtil.isNotEmpty(evaluationInfo.getItem())) {
                // split takes a regex, so the pipe must be escaped; e.g. "a||b" gives three
                // entries with the middle one empty, and each becomes a row, while trailing empty
                // entries are dropped.
                String[] items = evaluationInfo.getItem().split("\\|");

                // An item string made only of pipes, such as "||", splits into zero entries and
                // falls through to the empty-text row below.
                if (items.length > 0) {
                    for (String item : items) {
                        // Inflating with a null parent means the row's XML layout params are not
                        // applied; addView then gives it default ones.
                        View row = LayoutInflater.from(getContext()).inflate(R.layout.dialog_evaluation_row, null);
                        ((TextView) row.findViewById(R.id.dialog_evaluation_row_subject)).setText(item);

                        rowLayout.addView(row);
                    }
                } else {
                    View row = LayoutInflater.from(getContext()).inflate(R.layout.dialog_evaluation_row, null);
                    ((LinearLayout) row.findViewById(R.id.dialog_evaluation_row_layout)).setVisibility(View.GONE);
                    ((TextView) row.findViewById(R.id.dialog_evaluation_empty_text)).setVisibility(View.VISIBLE);
                    rowLayout.addView(row);
                }
            } else {
                View row = LayoutInflater.from(getContext()).inflate(R.layout.dialog_evaluation_row, null);
                ((LinearLayout) row.findViewById(R.id.dialog_evaluation_row_layout)).setVisibility(View.GONE);
                ((TextView) row.findViewById(R.id.dialog_evaluation_empty_text)).setVisibility(View.VISIBLE);
                rowLayout.addView(row);
            }
        }

        return rootView;
    }
}
