/*
 * Wraps the base context through SettingsContextHelper before anything reads resources, and owns a
 * lazily built progress dialog that showProgress and hideProgress share, which BaseFragment
 * reaches through getBaseActivity.
 */
package com.soltazo.music.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.soltazo.music.ui.settings.SettingsContextHelper;

/**
 * Applies the chosen language and shows one progress dialog at a time.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every resource lookup uses the wrapped
        // context.
        super.attachBaseContext(SettingsContextHelper.getContext(newBase));
    }

    public boolean isBusy() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Not cancelable, so back cannot dismiss it; only hideProgress does.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
