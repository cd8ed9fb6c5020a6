/*
 * Shows a short toast with a custom layout at a fixed offset from the top of the screen, and drops
 * the request while the previous toast from this class is still visible.
 */
package kr.co.telvonix.nim.util;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.telvonix.nim.R;

public class CustomToast {

    public static Toast toastView;
    public static void customToastView(Activity context, String message) {
        //텍스트 Layout
        View layout = context.getLayoutInflater()
                .inflate(R.layout.toast_board, (ViewGroup)context.findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.textboard);
        text.setText(message);

        // The static toastView remembers the last toast; while its view is still on screen the new
        // message is discarded, even though the layout above was already inflated.
        if(toastView != null) {
            if(toastView.getView() != null) {
                if (toastView.getView().isShown()) {
                    return;
                }
            }
        }

        toastView = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // The offset is 300dp from the top, converted for the current density: 600 px at density
        // 2.0.
        toastView.setGravity(Gravity.TOP, 0
                , (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                context.getResources().getDisplayMetrics()));
        // The custom layout replaces the toast's default view, so the text shown is the one set on
        // textboard.
        toastView.setView(layout);
        toastView.show();
    }

}
