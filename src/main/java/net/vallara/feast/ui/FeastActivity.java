package net.vallara.feast.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.priledor.style.picscollage.FeastDataStore;
import com.priledor.style.picscollage.FeastPlacement;

import java.util.HashMap;

import net.vallara.feast.model.request.FeastListResponse;
import net.vallara.feast.ui.customtabs.WebviewActivity;

/**
 * Opens a promotion (cpid): its promoted page in the in-app web page, then closes. A promotion
 * without a link opens nothing.
 */
public class FeastActivity extends Activity {

    /**
     * @param from where the promotion was tapped (1: the house interstitial)
     */
    public static void start(Context context, int cpid, int from, HashMap<FeastPlacement, String> placements) {
        Intent intent = new Intent(context, FeastActivity.class);
        intent.putExtra("cpid", cpid);
        intent.putExtra("from", from);
        intent.putExtra("placemnets", placements);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int cpid = getIntent().getIntExtra("cpid", 0);
        FeastListResponse.DataBean.FeastBean feast = FeastDataStore.getFeast(this, cpid);
        if (feast != null && !TextUtils.isEmpty(feast.getLink())) {
            startActivity(new Intent(this, WebviewActivity.class)
                    .putExtra("extra.url", feast.getLink())
                    .putExtra("cpid", cpid));
        }
        finish();
    }
}
