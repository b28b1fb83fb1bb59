/*
 * Shows a fixed help alert. onCreateDialog builds it anew each time, and its Ok button has no
 * listener, so tapping Ok just dismisses the dialog.
 */
package org.syneza.onlineladakh.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class HelpDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Help");
        builder.setMessage("Need help with an order? Call us on +910000000000.");
        builder.setPositiveButton("Ok", null);
        return builder.create();
    }
}
