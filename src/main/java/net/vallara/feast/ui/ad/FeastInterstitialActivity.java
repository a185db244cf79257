/*
 * Full-screen activity that hosts a FeastAdView for one cpid. start stores the loader in a static
 * field and passes cpid and placements as extras. onCreate fixes the orientation, hides the system
 * bars and the action bar, reads the extras, wires the close button and the ad's click listener,
 * then calls show. An ad click reaches the loader through notifyAdClicked, and onDestroy releases
 * the loader, clears it and stops any video. Coming back to the activity after it was stopped
 * finishes it instead of showing the ad again.
 */
package net.vallara.feast.ui.ad;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.FeastR;
import com.priledor.style.picscollage.FeastAdLoader;
import com.priledor.style.picscollage.FeastPlacement;
import com.priledor.style.picscollage.FeastBaseActivity;
import com.priledor.style.picscollage.FeastLog;

import java.util.HashMap;

public class FeastInterstitialActivity extends FeastBaseActivity {
    /**
     * Static, so it is shared across instances. start sets it; onDestroy releases it and clears it,
     * so it serves only one showing.
     */
    private static FeastAdLoader adLoader;

    private FeastAdView adView;
    private FrameLayout closeButton;
    /**
     * Read from the "cpid" extra, which gives 0 when it is absent.
     */
    private int cpid;
    private HashMap<FeastPlacement,String> placements;

    /**
     * Shows the promotion cpid; loader hears a click on it until the screen is destroyed.
     */
    public static void start(Context context, FeastAdLoader loader, int cpid, HashMap<FeastPlacement, String> placements) {
        adLoader = loader;
        Intent intent = new Intent(context, FeastInterstitialActivity.class);
        intent.putExtra("cpid", cpid);
        // The key "placemnets" must match the one readIntentExtras uses, character for character.
        intent.putExtra("placemnets", placements);
        // A non-Activity context has no task to launch into, so NEW_TASK is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FeastR.layout.activity_feast_interstitial);

        // API 26 alone gets an unspecified orientation; every other level is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) { //Android 8.0
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setFullScreen();
        setupContent();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        FeastLog.d("FeastInterstitialActivity", "onRestart ");
        // onRestart runs when the activity returns after being stopped, so leaving and coming back
        // closes the screen rather than resuming the ad.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window flag and the decor view's system UI flag both hide the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void setupContent() {
        // The order matters: extras and views must exist before the listeners are attached and
        // show is called.
        readIntentExtras();
        findViews();
        setListeners();
        adView.show(cpid, placements);
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adView.setFeastAdClickListener(new FeastAdView.FeastAdClickListener() {
            @Override
            public void onClick() {
                // The static loader may already be null once an earlier onDestroy has cleared it.
                if (adLoader != null) {
                    adLoader.notifyAdClicked();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FeastLog.d("FeastInterstitialActivity", "onDestroy ");
        FeastLog.d("FeastInterstitialActivity", "feastAdLoader = null is" + (adLoader == null));
        if (adLoader != null) {
            // Because the field is static, clearing it here also stops any later click from
            // reaching this loader until start sets a new one.
            adLoader.release();
            adLoader = null;
        }
        if (adView != null) {
            adView.stopVideo();
        }
    }

    private void findViews() {
        adView = (FeastAdView) findViewById(FeastR.id.view_feast_ad_view_interstitial_activity);
        closeButton = (FrameLayout) findViewById(FeastR.id.iv_close_feast_interstital_activity);
    }
    private void readIntentExtras() {

        Intent intent = getIntent();
        cpid = intent.getIntExtra("cpid",0);
        // Unchecked cast; the result is null if the extra was not sent.
        placements = (HashMap<FeastPlacement, String>) intent.getSerializableExtra("placemnets");
        FeastLog.d("FeastInterstitialActivity","cpid ="+cpid+"mPlacements="+placements);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Audio service requests are answered from the application context; every other service
        // comes from newBase unchanged.
        Context newContext = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(newContext);
    }
}
