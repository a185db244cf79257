// Stand-in for the game center SDK's GameListActivity (com.acb.gamecenter, not served): the SDK's
// catalogue is not in this build, so the list holds the launcher's own game alone, Fall Master,
// opened as from the game center ("from" 1).
package com.acb.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.fallmaster.FallMasterProActivity;

public class GameListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView fallMaster = new TextView(this);
        fallMaster.setText("Fall Master");
        fallMaster.setGravity(Gravity.CENTER);
        fallMaster.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.aa_, 0, 0);
        fallMaster.setOnClickListener(v -> startActivity(
                new Intent(this, FallMasterProActivity.class).putExtra("from", 1)));
        setContentView(fallMaster);
    }
}
