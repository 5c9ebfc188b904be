package mx.belvalin.servicemanager.core;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import mx.belvalin.servicemanager.R;

/**
 * A dialog that asks for one comment. The caller reads it through getEditText() when the positive
 * button is pressed.
 */
public class DialogComment {

    private final Context context;
    private EditText editText;

    public DialogComment(Context context) {
        this.context = context;
    }

    public AlertDialog createDialog(@StringRes int positiveText, DialogInterface.OnClickListener listener) {
        editText = new EditText(context);
        editText.setHint(R.string.comment);
        return new AlertDialog.Builder(context)
                .setView(editText)
                .setPositiveButton(positiveText, listener)
                .create();
    }

    public EditText getEditText() {
        return editText;
    }
}
