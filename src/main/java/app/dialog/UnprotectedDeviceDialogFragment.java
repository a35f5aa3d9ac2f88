/*
 * Builds an alert dialog from the title and message fields, which the caller sets before showing
 * it. The dialog has a settings button, an ignore button and a key listener. Each is handled by a
 * separate listener object that is given this fragment.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.oblelix.android.R;

public final class UnprotectedDeviceDialogFragment extends DialogFragment {
    public String title;
    public String message;
    public DialogListener listener;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        Dialog dialog = getDialog();
        // Bei beibehaltener Instanz darf der Dialog beim Zerstören der View nicht geschlossen werden
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Title and message are read only here, when the dialog is built, so they must be assigned
        // before the fragment creates its dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.requireContext());
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setOnKeyListener(new SecurityKeyListener(this));
        alertDialogBuilder.setPositiveButton(R.string.settings, new SecuritySettingsListener(this));
        alertDialogBuilder.setNegativeButton(R.string.ignore, new SecurityWarningListener(this));

        final Dialog dialog = alertDialogBuilder.create();
        // Only taps outside the dialog are blocked here; key handling is left to
        // SecurityKeyListener.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public interface DialogListener {
    }
}
