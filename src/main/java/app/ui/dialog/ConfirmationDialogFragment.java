package app.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.jalvador.android.youraccount.R;

/**
 * Tells the consumer that their unauthenticated session with the brand expired (the conversation
 * screen's expiry broadcast); OK closes it.
 */
public class ConfirmationDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.lp_unauthenticated_expired_title)
                .setMessage(R.string.lp_unauthenticated_expired_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
