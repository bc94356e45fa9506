/*
 * Builds an Android alert dialog whose title, message, buttons, icon, list items and dismissal
 * rules come from a Bundle filled by the static factories, so the setup survives fragment
 * recreation. onCreateDialog reads those arguments back and routes every button and list-item
 * click to this fragment's onClick. Clicks and cancels are passed to an optional AlertListener
 * along with the dialog id. The listener is cleared on detach, so callers must set it again after
 * reattachment. show commits the add transaction itself and swallows IllegalStateException, so a
 * show attempted after state is saved is silently dropped.
 */
package pt.fenbevio.grid.ui.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class AlertDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private AlertListener listener;
    private int dialogId;

    /**
     * Defaults: no icon, cancelable, Back allowed, no list items.
     */
    public static AlertDialogFragment newAlertInstance(int id, String title, String message, int[] buttons) {
        return newAlertInstanceFull(id, title, message, buttons, 0, true, true, null);
    }

    public static AlertDialogFragment newAlertInstanceFull(int id, String title, String message,
                                                           int[] buttons, int icon, boolean cancelable,
                                                           boolean allowBackPress, String[] items) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", title);
        args.putString("message", message);
        args.putIntArray("buttons", buttons);
        args.putInt("icon", icon);
        // These keys must match the ones read in onCreateDialog exactly, including the capitalised
        // "Cancelable".
        args.putBoolean("Cancelable", cancelable);
        args.putBoolean("allow_backpress", allowBackPress);
        args.putStringArray("list", items);
        AlertDialogFragment frag = new AlertDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    public static AlertDialogFragment newAlertInstanceWithItems(int id, String title, String[] items) {
        return newAlertInstanceFull(id, title, null, null, 0, true, true, items);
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
        String message = getArguments().getString("message");
        int[] buttons = getArguments().getIntArray("buttons");
        int icon = getArguments().getInt("icon");
        // The false default applies only when the key is absent, and the factories always write
        // it.
        boolean cancelable = getArguments().getBoolean("Cancelable", false);
        boolean allowBackPress = getArguments().getBoolean("allow_backpress", false);
        String[] listItems = getArguments().getStringArray("list");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(icon);
        // Item clicks reach onClick with which set to the item's index, starting at 0.
        if (listItems != null && listItems.length > 0) {
            builder.setItems(listItems, this);
        }
        builder.setCancelable(cancelable);
        // The array holds string resource ids in the order positive, negative, neutral. For
        // example, {ok, cancel} gives OK as positive and Cancel as negative. A null or empty
        // array, or one longer than three, adds no buttons.
        switch (buttons != null ? buttons.length : 0) {
            case 1:
                builder.setPositiveButton(buttons[0], this);
                break;
            case 2:
                builder.setNegativeButton(buttons[1], this);
                builder.setPositiveButton(buttons[0], this);
                break;
            case 3:
                builder.setNegativeButton(buttons[1], this);
                builder.setPositiveButton(buttons[0], this);
                builder.setNeutralButton(buttons[2], this);
                break;
        }
        AlertDialog dialog = builder.create();
        // Touching outside follows the same flag as cancelable, so a non-cancelable alert closes
        // only through its buttons or list.
        dialog.setCanceledOnTouchOutside(cancelable);
        // every key is consumed except Back, which passes only when back press is allowed
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> keyCode != KeyEvent.KEYCODE_BACK || !allowBackPress);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, for example by Back or an outside touch, and not when
        // a button is clicked.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled(dialogId);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is a negative DialogInterface.BUTTON_* constant for buttons and a non-negative
        // index for list items, so listeners can tell them apart.
        if (listener != null) {
            listener.onButtonClicked(dialogId, which);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Every alert shown this way shares one tag, so while any alert is attached to this manager,
     * another call does nothing.
     */
    public void showAlertIfAbsent(FragmentManager fm) {
        String tag = "dialog_tag";
        if (fm.findFragmentByTag(tag) == null) {
            show(fm, tag);
        }
    }

    public void setAlertListener(AlertListener listener) {
        this.listener = listener;
    }


    /**
     * The dialogId lets a single listener serve several alerts.
     */
    public interface AlertListener {
        void onButtonClicked(int dialogId, int buttonId);

        void onCancelled(int dialogId);
    }

}
