/*
 * Shows a modal dialog with a title, a message and an indeterminate circular spinner that the user
 * cannot dismiss. newInstance stores the texts as fragment arguments, which the framework keeps
 * when it recreates the fragment, and onCreateDialog reads them back to build the dialog.
 */
package br.com.calleria.util;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    public static ProgressDialogFragment newInstance(String title, String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        // Makes the fragment non-cancelable, so back presses and outside taps do not close it; it
        // must be dismissed in code.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Empty defaults apply only when no arguments exist, as when the fragment is created
        // without newInstance.
        String title = "";
        String message = "";

        if(getArguments() != null)
            title = getArguments().getString(ARG_TITLE);

        if(getArguments() != null)
            message = getArguments().getString(ARG_MESSAGE);

        CircularProgressIndicator progressIndicator = new CircularProgressIndicator(requireContext());
        // Converts 16 dp to pixels; at density 2.0 this gives 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        progressIndicator.setPadding(padding, padding, padding, padding);
        progressIndicator.setIndeterminate(true);

        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setView(progressIndicator)
                .setCancelable(false)
                .create();
    }
}
