/*
 * Shows a dialog with one text field prefilled from an initial value, with Cancel and OK buttons.
 * The id, title and initial value travel in the argument Bundle. onCreateDialog inflates the
 * layout and keeps the EditText and initial value in fields. Both button clicks and the keyboard
 * Done action go through submitText, which reports to the listener only when the text has changed.
 * The listener is cleared on detach and must be set again after reattachment.
 */
package pt.fenbevio.grid.ui.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import pt.fenbevio.studo.R;

public class EditDialogFragment extends DialogFragment implements DialogInterface.OnClickListener, TextView.OnEditorActionListener {

    private EditDialogListener listener;
    private EditText editText;
    private int dialogId;
    private String initialValue;

    /**
     * Runs for every button, Cancel included, so listeners must check which. If the initial value
     * is "abc" and the text is still "abc", nothing is reported, even for OK. If the initial value
     * is null, any text is reported. This needs editText, which exists only after onCreateDialog.
     */
    private void submitText(int which) {
        String txt = editText.getText().toString();
        if (listener != null && !txt.equals(initialValue)) {
            listener.onConfirmed(dialogId, which, txt);
        }
    }

    public static EditDialogFragment newEditInstance(int id, String title, String initialValue) {
        EditDialogFragment frag = new EditDialogFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", title);
        args.putString("initial_value", initialValue);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onDetach() {
        this.listener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogId = getArguments().getInt("id");
        String title = getArguments().getString("title");
        initialValue = getArguments().getString("initial_value");
        // The view is inflated without a parent because setView attaches it to the dialog's own
        // container.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_fragment_edit, null);
        editText = content.findViewById(R.id.dialog_edit);
        editText.setText(initialValue);
        editText.setOnEditorActionListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setNegativeButton(R.string.cancel, this);
        builder.setPositiveButton(R.string.ok, this);
        builder.setView(content);
        AlertDialog dialog = builder.create();
        // An outside touch cancels the dialog, so only onCancelled fires and the typed text is
        // discarded.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled(dialogId);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        submitText(which);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Done submits as if OK were pressed and returns true to consume the action. Other actions
        // return false and keep their default handling.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            submitText(DialogInterface.BUTTON_POSITIVE);
            // Dismissing here is needed because no dialog button was clicked, and dismiss does not
            // trigger onCancel.
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * A commit after state is saved throws IllegalStateException. That case is swallowed, so the
     * dialog is simply not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException ignored) {
        }
    }

    public void showEditIfAbsent(FragmentManager fm) {
        // This tag differs from the alert dialog's tag, so an edit dialog and an alert can be
        // shown at the same time.
        String tag = "edit_dialog_tag";
        if (fm.findFragmentByTag(tag) == null) {
            show(fm, tag);
        }
    }

    public void setEditListener(EditDialogListener listener) {
        this.listener = listener;
    }


    public interface EditDialogListener {

        void onCancelled(int id);

        void onConfirmed(int id, int which, String value);
    }

}
