/*
 * Turns an ad click into a Google Play store page. start checks that the Play app is installed and
 * opens this screen with the click URLs, package name and timeout as extras. onCreate uses a
 * finished, successful task already held by AdViewRegistry for the package; otherwise it submits a
 * ForwardLoader and runs a progress animation lasting the timeout, and the loader's result comes
 * back through the ResultHandler and onResolved. handleResolvedUri opens the resolved link only
 * when its id equals the package name and it has a referrer, and otherwise the plain details page.
 * The launched flag ties these together: if the animation ends before anything was launched, the
 * screen shows a failure toast and closes.
 */
package com.taltevel.ads.internal.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevel.ads.R;
import com.taltevel.ads.formats.AdSource;
import com.taltevel.ads.internal.utils.AdTrackingUtils;
import com.taltevel.ads.internal.utils.SdkUtils;

import java.util.ArrayList;
import java.util.List;

public class GPForwardActivity extends Activity implements Animator.AnimatorListener, ForwardLoader.Listener {

    private ProgressBar progressBar;

    private Animator progressAnimator;

    /**
     * Milliseconds; onCreate raises any smaller value to 15000 and also uses it as the progress
     * animation's duration.
     */
    private int timeOut = 15000;

    private String packageLabel;
    private String packageName;

    private List<String> clickUrls;

    private ForwardLoader forwardLoader;

    /**
     * Set once a store intent is being started; after that, the end of the progress animation no
     * longer counts as a timeout.
     */
    private boolean launched;

    /**
     * True from onSaveInstanceState until the next onStart or onRestart; meanwhile back presses
     * call finish() directly.
     */
    private boolean stateSaved = false;

    private ResultHandler resultHandler;

    private int pageId;

    private int adSource;

    /**
     * A negative timeOut leaves the extra out, so onCreate falls back to 15000 ms. NEW_TASK lets a
     * non-Activity context start the screen, and overridePendingTransition(0, 0) removes the
     * opening animation.
     */
    public static void start(Context context, String packageLabel, String iconUrl, ArrayList<String> clickUrls, int timeOut,
                             String pkgName, int pageId, int adSource) {
        String pkg = "com.android.vending";
        // When no activity is found for the Play package, only a toast is shown and the screen is
        // never opened.
        if (SdkUtils.getActivityInfo(context, pkg) == null) {
            Toast.makeText(context, R.string.google_play_not_install, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, GPForwardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_icon_url", iconUrl);
            intent.putExtra("extra_package_label", packageLabel);
            intent.putStringArrayListExtra("extra_click_url", clickUrls);
            intent.putExtra("extra_packagename", pkgName);
            intent.putExtra("pageId", pageId);
            intent.putExtra("adSource", adSource);
            if (timeOut >= 0) {
                intent.putExtra("extra_time_out", timeOut);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * The form an ad's click uses: the tap is told to the click-tracking URLs, then the click URL
     * is resolved with the default timeout; the package name is also the label shown.
     */
    public static void start(Context context, String pkgName, String clickUrl, ArrayList<String> clickTrackingUrls,
                             String deepLink, String referrer, int pageId, int adSource) {
        for (String url : clickTrackingUrls) {
            AdTrackingUtils.ping(url);
        }
        ArrayList<String> clickUrls = new ArrayList<String>();
        clickUrls.add(clickUrl);
        start(context, pkgName, null, clickUrls, -1, pkgName, pageId, adSource);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_googleplay_forward);

        progressBar = findViewById(R.id.progress_bar);
        TextView forwardText = findViewById(R.id.text);
        Intent intent = getIntent();
        String iconUrl = intent.getStringExtra("extra_icon_url");
        clickUrls = intent.getStringArrayListExtra("extra_click_url");
        packageName = intent.getStringExtra("extra_packagename");
        pageId = intent.getIntExtra("pageId", 0);
        adSource = intent.getIntExtra("adSource", AdSource.PS);
        packageLabel = getIntent().getStringExtra("extra_package_label");
        // Timeout floor of 15000 ms: an extra of 5000 becomes 15000, 30000 stays 30000, and a
        // missing extra gives 15000.
        timeOut = Math.max(15000, intent.getIntExtra("extra_time_out", 15000));
        // A range of 10000 steps keeps the bar smooth; the DecelerateInterpolator factor 4.0 makes
        // it fill quickly at first and then slow down.
        progressBar.setMax(10000);
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 10000);
        progressAnimator.setInterpolator(new DecelerateInterpolator(4.0f));
        progressAnimator.addListener(this);
        progressAnimator.setDuration(timeOut);

        if (SdkUtils.isGooglePlayAvailable(getApplicationContext())) {
            // A task for the same package that already finished and succeeded is used without a
            // new load; any exception while checking it falls through to a fresh ForwardLoader.
            final AdViewRegistry.TaskFuture taskFuture = AdViewRegistry.getInstance(this).getTask(packageName);
            if (taskFuture != null) {
                try {
                    if (taskFuture.isDone() && taskFuture.isSuccess()) {
                        Uri uri = taskFuture.getUri();
                        handleResolvedUri(uri);
                        return;
                    }
                } catch (Exception ignore) {
                }
            }

            forwardLoader = new ForwardLoader();
            forwardLoader.getExtras().putString("pkgName", packageName);
            forwardLoader.getExtras().putString("pageId", String.valueOf(pageId));
            forwardLoader.getExtras().putString("adSource", String.valueOf(adSource));
            forwardLoader.setPackageName(packageName);
            forwardLoader.setTimeout(timeOut);
            forwardLoader.setClickUrls(clickUrls);
            resultHandler = new ResultHandler(this);
            forwardLoader.setListener(resultHandler);
            forwardLoader.getExtras().putString("pkgName", packageName);
            // The animator starts after the loader is submitted, so the timeout runs from the
            // start of the request.
            AdViewRegistry.getInstance(this).submit(forwardLoader);
            progressAnimator.start();

            forwardText.setText(getString(R.string.prepare_forward_google_play, packageLabel));
        } else {
            // When Play is not available, no loading or progress runs and the details page is
            // opened at once.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            launchIntent(uri);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stateSaved = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        stateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    public void onBackPressed() {
        if (stateSaved) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // After a launch, end() drives the bar to full; onAnimationEnd still fires but sees
        // launched set and shows no toast.
        if (launched) {
            if (progressAnimator.isRunning()) {
                progressAnimator.end();
            }
            progressBar.setProgress(10000);
        }

        super.onPause();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Also reached through end() from onPause and cancel() from onDestroy; onDestroy removes
        // the listeners first, so cancelling there shows no toast.
        if (!launched && !isFinishing()) { //超时仍未跳转，视为解析失败
            Toast.makeText(this, R.string.request_failed_retry, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    private void launchIntent(Uri uri) {
        try {
            // launched is set before startActivity, so even if the launch throws, a later timeout
            // will not show the failure toast; the catch closes the screen instead.
            launched = true;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The intent is tied to the Play package only when Play is available; otherwise any
            // app that handles the URI may open it.
            if (SdkUtils.isGooglePlayAvailable(getApplicationContext())) {
                intent.setPackage("com.android.vending");
            }
            intent.setData(uri);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, R.string.google_play_not_install, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including the ones in launchIntent and the timeout path, runs without an
        // exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onResolved(ForwardLoader loader, boolean success, Uri uri, String source, boolean realUri) {
        // A failed resolution still opens the store, falling back to the plain details page for
        // the package.
        if (success) {
            handleResolvedUri(uri);
        } else {
            Uri storeUri = Uri.parse("market://details?id=" + packageName);
            launchIntent(storeUri);
        }
        if (null != forwardLoader) {
            // Detaching the listener stops further results from reaching this screen after it has
            // acted.
            forwardLoader.setListener(null);
        }
    }

    private void handleResolvedUri(Uri uri) {
        boolean valid = false;
        String refer = null;
        try {
            String id = uri.getQueryParameter("id");
            refer = uri.getQueryParameter("referrer");
            valid = TextUtils.equals(id, packageName);
        } catch (Exception ignore) {
        }
        try {
            if (TextUtils.isEmpty(refer) || !valid) {
                Uri storeUri = Uri.parse("market://details?id=" + packageName);
                launchIntent(storeUri);
            } else {
                launchIntent(uri);
            }
            finish();
        } catch (Exception ignore) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed before cancel() because cancel also ends the animator, which would
        // otherwise run onAnimationEnd.
        if (progressAnimator.isRunning()) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        if (forwardLoader != null) {
            forwardLoader.setListener(null);
        }
        // Releases the ResultHandler that was built around this activity, so it no longer keeps a
        // reference to this screen.
        if (resultHandler != null) {
            resultHandler.release();
            resultHandler = null;
        }
    }
}
