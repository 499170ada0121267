/*
 * Stand-in for me.leefeng.promptlibrary.PromptDialog, which no registry here serves: its loading
 * dialog is DialogX's WaitDialog.
 */
package me.leefeng.promptlibrary;

import android.app.Activity;

import com.kongzue.dialogx.dialogs.WaitDialog;

public class PromptDialog {
    private final Activity activity;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(String text) {
        WaitDialog.show(activity, text);
    }

    public void dismiss() {
        WaitDialog.dismiss(activity);
    }
}
