/*
 * Wraps a progress layout, its progress bar and its title and message texts, each found once so
 * callers can update them repeatedly without further lookups.
 */
package br.com.calleria.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.calleria.R;

public class FrmProgressBarHolder {
    public LinearLayout root;
    public ProgressBar progressBar;
    public TextView title;
    public TextView message;

    public FrmProgressBarHolder(View view) {
        root = view.findViewById(R.id.FrmProgressBar_root);
        progressBar = view.findViewById(R.id.FrmProgressBar_progressBar);
        title = view.findViewById(R.id.FrmProgressBar_texto);
        message = view.findViewById(R.id.FrmProgressBar_message);
    }
}
