// Stand-in for the game center SDK's GameListActivity (com.acb.gamecenter, not served): the SDK's
// screens are not in this build, so it closes at once.
package com.acb.gamecenter;

import android.app.Activity;
import android.os.Bundle;

public class GameListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
