/*
 * Extends AppCompatActivity with one progress dialog per activity instance, built lazily and kept
 * in a public field. Only one dialog exists at a time: showProgress does nothing while the field
 * is set, and dismissProgress is what clears it.
 */
package com.wellavio.piano.tiles.theme.real.common;

import android.app.Activity;
import android.app.ProgressDialog;

public class BaseDialogActivity extends android.support.v7.app.AppCompatActivity {
    public ProgressDialog progressDialog;

    public void showProgress(Activity mActivity, String mMessage) {
        try {
            // While a dialog is held, later calls are ignored, including their new message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setMessage(mMessage);
                progressDialog.setCancelable(false);

                // The dialog is built but not shown when the given activity is already finishing.
                if (!mActivity.isFinishing()) progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgress() {
        // Only a showing dialog is dismissed and cleared, which lets the next showProgress build a
        // fresh one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
