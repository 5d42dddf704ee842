/*
 * Base activity that gives subclasses one shared, non-cancelable progress dialog.
 */
package app.pregnancy.ui;

import android.app.ProgressDialog;

public abstract class LoadingActivity extends androidx.appcompat.app.AppCompatActivity {
    public ProgressDialog progressDialog;

    public void hideProgress() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showProgress() {
        // The dialog is created on the first show and reused, so repeated calls show the same
        // dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Hold on! Loading...");
        }
        progressDialog.show();
    }
}
