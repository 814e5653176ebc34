/*
 * Builds a password dialog with three fields whose visibility the mode methods switch, and passes
 * its two buttons on to an OnConfirmListener. Confirm only notifies the listener, so checking the
 * fields and dismissing are the listener's job; cancel notifies and then always dismisses. The
 * getters read the fields as typed, and switching modes never clears them.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;

/**
 * The local password dialog in three forms: setChangePasswordMode() asks for the current, the new
 * and the confirmed password (change), setVerifyMode() for the current one only,
 * setSetPasswordMode() for a new one twice. Confirm leaves the dialog open for the listener to
 * check the input and dismiss it; cancel closes it.
 */
public class PasswordDialog extends Dialog
{
    /**
     * Callbacks for the two buttons; onConfirm must dismiss the dialog itself once it accepts the
     * input.
     */
    public interface OnConfirmListener
    {
        void onConfirm();
        
        void onCancel();
    }
    
    private TextView title;
    private EditText currentEdit;
    private EditText newEdit;
    private EditText confirmEdit;
    private OnConfirmListener listener;
    
    public PasswordDialog(Context context)
    {
        super(context);
        // The no-title feature must be requested before setContentView; requesting it after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.password_dialog);
        title = (TextView) findViewById(R.id.pwd_dialog_title);
        currentEdit = (EditText) findViewById(R.id.pwd_current_edit);
        newEdit = (EditText) findViewById(R.id.pwd_new_edit);
        confirmEdit = (EditText) findViewById(R.id.pwd_confirm_edit);
        findViewById(R.id.pwd_dialog_confirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no listener set, confirm does nothing and the dialog stays open.
                if (listener != null)
                {
                    listener.onConfirm();
                }
            }
        });
        findViewById(R.id.pwd_dialog_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onCancel();
                }
                // Dismisses after onCancel, so the listener can still read the fields; this runs
                // whether or not a listener is set.
                dismiss();
            }
        });
    }
    
    public void setChangePasswordMode()
    {
        showFields(R.string.remote_type_account_pwd_modify, View.VISIBLE, View.VISIBLE);
    }
    
    public void setVerifyMode()
    {
        showFields(R.string.RC_account_enter_password, View.VISIBLE, View.GONE);
    }
    
    public void setSetPasswordMode()
    {
        showFields(R.string.local_cfg_pwd_protect, View.GONE, View.VISIBLE);
    }
    
    /**
     * One visibility value covers both the new and the confirm fields, so they are always shown or
     * hidden together.
     */
    private void showFields(int titleId, int current, int newAndConfirm)
    {
        title.setText(titleId);
        currentEdit.setVisibility(current);
        newEdit.setVisibility(newAndConfirm);
        confirmEdit.setVisibility(newAndConfirm);
    }
    
    public void setOnConfirmListener(OnConfirmListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Returns the text even while the field is hidden: text typed into the new field before a
     * switch to setVerifyMode is still there.
     */
    public String getCurrentPassword()
    {
        return currentEdit.getText().toString();
    }
    
    public String getNewPassword()
    {
        return newEdit.getText().toString();
    }
    
    public String getConfirmPassword()
    {
        return confirmEdit.getText().toString();
    }
}
