/*
 * Shows one exam result as a dialog: a header with the subject name, a score row, and, for scored
 * exams, extra rows for each exam option configured for the current company code. The ExamInfo
 * comes in as a Serializable argument under EXAM_INFO, and the option list and display settings
 * are read from AppConfigStorage each time the view is created. Rows are appended to the row
 * container in the order the options are stored, so reordering that stored list reorders the
 * dialog.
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

import java.util.ArrayList;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.option.HttpAcaOptions;
import kr.co.telvonix.network.http.aca.register.HttpExamInfo;
import kr.co.telvonix.nim.R;

public class AcaFragmentExamDialog extends DialogFragment {
    private final static String LOG_TAG = AcaFragmentExamDialog.class.getSimpleName();

    /**
     * Bundle key the caller must fill with an HttpExamInfo.ExamInfo before showing the dialog; if
     * it holds nothing, only the bare layout is shown.
     */
    public static String EXAM_INFO = "EXAM_INFO";

    private TextView titleText;
    private LinearLayout rowLayout;

    private HttpExamInfo.ExamInfo examInfo = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_exam_main, container, false);

        // Drops the dialog's title bar; the subject name goes in the layout's own title view
        // instead.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        titleText = rootView.findViewById(R.id.dialog_exam_main_title);
        rowLayout = rootView.findViewById(R.id.dialog_exam_main_row_layout);

        // Options are looked up per company code; a null result is swapped for an empty list so
        // the loop below simply adds no extra rows.
        ArrayList<HttpAcaOptions.AcaOption.ExamOption> examOption = AppConfigStorage.getInstance().getAcaExamOptions(AppConfigStorage.getInstance().getCompanyCode());
        if (examOption == null) {
            examOption = new ArrayList<>();
        }

        examInfo = (HttpExamInfo.ExamInfo) getArguments().getSerializable(EXAM_INFO);
        if (examInfo != null) {
            // Trimmed before the check so a name of only spaces shows "-".
            if (StringUtil.isNotEmpty(examInfo.getSubjectname().trim())) {
                titleText.setText(examInfo.getSubjectname().trim());
            } else {
                titleText.setText("-");
            }

            // An exam whose kubun is "비점수" shows only one row, using the npt text exactly as sent
            // or "-" when it is empty; no option rows are added for it.
            if (examInfo.getKubun().equals("비점수")) {
                View row = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exam_row, null);
                ((TextView) row.findViewById(R.id.dialog_exam_row_subject)).setText("점수");

                if (StringUtil.isNotEmpty(examInfo.getNpt())) {
                    ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(examInfo.getNpt());
                } else {
                    ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText("-");
                }

                rowLayout.addView(row);
            } else {
                // 성적 항목 추가
                View row = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exam_row, null);
                ((TextView) row.findViewById(R.id.dialog_exam_row_subject)).setText("점수");

                // A point of zero or below is treated as no score and shown as "-".
                if (examInfo.getPoint() > 0) {
                    // True only when the value has no fractional part: 85.0 gives 8500 on both
                    // sides and prints "85.0" via String.valueOf, while 85.5 gives 8500 against
                    // 8550 and prints "85.50" via "%.2f". The averages below use the same test.
                    if ((int)examInfo.getPoint() * 100 == examInfo.getPoint() * 100) {
                        ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.valueOf(examInfo.getPoint()));
                    } else {
                        ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.format("%.2f", examInfo.getPoint()));
                    }
                } else {
                    ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText("-");
                }

                rowLayout.addView(row);

                // Read once before the loop; the first entry of its types list decides whether
                // rank rows also show the group size.
                HttpAcaOptions.AcaOption acaOption = AppConfigStorage.getInstance().getAcaOptions(AppConfigStorage.getInstance().getCompanyCode());

                // Each option becomes one row labelled with its item name; only the five names
                // matched below get a score, so any other name yields a row whose score view keeps
                // its layout text.
                for (HttpAcaOptions.AcaOption.ExamOption option: examOption) {
                    row = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_exam_row, null);
                    ((TextView) row.findViewById(R.id.dialog_exam_row_subject)).setText(option.getItem_name());

                    if (option.getItem_name().equals("만점")) {
                        // Full marks default to 100 when fpoint is zero or negative, and print as
                        // a float, e.g. "100.0".
                        float fPoint = 100;
                        if (examInfo.getFpoint() > 0) {
                            fPoint = examInfo.getFpoint();
                        }

                        ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.valueOf(fPoint));
                    } else if (option.getItem_name().equals("반평균")) {
                        if (examInfo.getClassaverage() > 0) {
                            if ((int) examInfo.getClassaverage() * 100 == examInfo.getClassaverage() * 100) {
                                ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.valueOf(examInfo.getClassaverage()));
                            } else {
                                ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.format("%.2f", examInfo.getClassaverage()));
                            }
                        } else {
                            ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText("-");
                        }
                    } else if (option.getItem_name().equals("전체평균")) {
                        if (examInfo.getAverage() > 0) {
                            if ((int) examInfo.getAverage() * 100 == examInfo.getAverage() * 100) {
                                ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.valueOf(examInfo.getAverage()));
                            } else {
                                ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.format("%.2f", examInfo.getAverage()));
                            }
                        } else {
                            ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText("-");
                        }
                    } else if (option.getItem_name().equals("반석차")) {
                        // Ranks of zero or below show "-". A positive rank is shown as "rank /
                        // total" only when acaOption exists, has a non-empty types list, and its
                        // first map holds "showgradesum" equal to "Y"; e.g. classgrade 3 with
                        // classgradesum 25 gives "3 / 25". Every other case falls back to the rank
                        // alone.
                        if (examInfo.getClassgrade() > 0) {
                            if (acaOption != null) {
                                if (acaOption.getTypes() != null && !acaOption.getTypes().isEmpty()) {
                                    if (acaOption.getTypes().get(0) != null) {
                                        if (acaOption.getTypes().get(0).get("showgradesum") != null) {
                                            if (acaOption.getTypes().get(0).get("showgradesum").equals("Y")) {
                                                ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(examInfo.getClassgrade() + " / " + examInfo.getClassgradesum());
                                            } else {
                                                ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.valueOf(examInfo.getClassgrade()));
                                            }
                                        } else {
                                            ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.valueOf(examInfo.getClassgrade()));
                                        }
                                    } else {
                                        ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.valueOf(examInfo.getClassgrade()));
                                    }
                                } else {
                                    ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.valueOf(examInfo.getClassgrade()));
                                }
                            } else {
                                ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.valueOf(examInfo.getClassgrade()));
                            }
                        } else {
                            ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText("-");
                        }
                    } else if (option.getItem_name().equals("전체석차")) {
                        // Same rule as the class rank above, using totgrade and totgradesum
                        // instead.
                        if (examInfo.getTotgrade() > 0) {
                            if (acaOption != null) {
                                if (acaOption.getTypes() != null && !acaOption.getTypes().isEmpty()) {
                                    if (acaOption.getTypes().get(0) != null) {
                                        if (acaOption.getTypes().get(0).get("showgradesum") != null) {
                                            if (acaOption.getTypes().get(0).get("showgradesum").equals("Y")) {
                                                ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(examInfo.getTotgrade() + " / " + examInfo.getTotgradesum());
                                            } else {
                                                ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.valueOf(examInfo.getTotgrade()));
                                            }
                                        } else {
                                            ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.valueOf(examInfo.getTotgrade()));
                                        }
                                    } else {
                                        ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.valueOf(examInfo.getTotgrade()));
                                    }
                                } else {
                                    ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.valueOf(examInfo.getTotgrade()));
                                }
                            } else {
                                ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText(String.valueOf(examInfo.getTotgrade()));
                            }
                        } else {
                            ((TextView) row.findViewById(R.id.dialog_exam_row_score)).setText("-");
                        }
                    }

                    // Added after all the name checks, so an option with an unmatched name still
                    // adds its labelled row.
                    rowLayout.addView(row);
                }
            }
        }

        return rootView;
    }
}
