/*
 * Permission and privacy screen with a toolbar whose back arrow closes it. It loads the policy
 * page into its own WebView behind a progress dialog. Two image buttons each open a full-screen
 * dialog: one shows a fixed permission layout, and the other loads the policy page into a second
 * WebView inside the dialog. Errors from the main WebView are shown in a single AlertDialog that
 * is reused for every error.
 */
package epic.gif.maker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class Privacy_Policy_activity extends AppCompatActivity {
    
    private WebView webview;
    private ProgressDialog progressBar;
    private static final String TAG = "Main";
    ImageView img_permission, img_privacy;
    Context context;
    Toolbar toolbar;

    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_policy);
      toolbar=findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
		getSupportActionBar().setTitle("Permission");
		
		// The back arrow finishes this activity, so the user returns to whichever screen opened
		// it.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                finish();
			}
		});

        context = this;
        img_permission = findViewById(R.id.img_permission);
        img_privacy = findViewById(R.id.img_privacy);

        img_permission.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final Dialog dialog = new Dialog(context,
                        android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
                // As with the activity, the no-title feature has to be requested before the dialog
                // gets its content view.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.permission_dialog);

                ImageView img_close = dialog
                        .findViewById(R.id.img_close);

                img_close.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        img_privacy.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final Dialog dialog = new Dialog(context,
                        android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.privacy_dialog);

                // This is the dialog's own WebView, separate from the webview field. It has no
                // WebViewClient, so it keeps its default link handling.
                WebView webview = dialog
                        .findViewById(R.id.privacy_webview);

                ImageView img_close = dialog
                        .findViewById(R.id.img_cancel);

                webview.getSettings().setJavaScriptEnabled(true);
                webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

                webview.loadUrl("http://policy.example/");

                img_close.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        final Activity MyActivity = this;

        // Created once here and reused; each error overwrites its title, message and button before
        // showing it again.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Shown before loading begins and closed in onPageFinished, so it covers the first page
        // load.
        this.progressBar = ProgressDialog.show(MyActivity, "Please Wait...",
                "Loading...");

        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "Processing webview url click...");
                // Returning true after loading the URL here keeps every followed link inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);
                // onPageFinished can run for each page or redirect, so the check prevents a second
                // dismiss of a dialog that is already closed.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                // The listener does nothing itself; the AlertDialog closes on its own when the
                // button is pressed.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.show();
            }
        });

        // This load is started only after the client is set, so the progress dismissal and error
        // handling apply to it.
        webview.loadUrl("http://policy.example/");

    }
    
}
