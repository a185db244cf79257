/*
 * Binds a ShareAppAdapter over one resolved receiving app and checks that its row shows the app
 * label. A click on the row must start the share intent, still ACTION_SEND, aimed at that app's
 * component.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** desktop-25: the share list shows the receiving apps; a tap sends the intent to the app chosen. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppAdapterTest {

    @Test
    public void tapSharesToChosenApp() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The single receiving app; its label "Chat" is what the bound row must show.
        ResolveInfo ri = LauncherTestSupport.resolveInfo("com.example.chat", "com.example.chat.ShareActivity", "Chat", 0);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*");

        ShareAppAdapter adapter = new ShareAppAdapter(activity, share, Collections.singletonList(ri));
        RecyclerView list = new RecyclerView(activity);
        // The RecyclerView only serves as the parent for onCreateViewHolder; the holder is created
        // and bound by hand, without a layout pass.
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        ShareAppAdapter.ShareAppViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(1, adapter.getItemCount());
        assertEquals("Chat", ((TextView) holder.itemView.findViewById(R.id.share_app_label)).getText().toString());

        // The click must start the share intent with its action kept and its component set to the
        // chosen activity.
        holder.itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals(new ComponentName("com.example.chat", "com.example.chat.ShareActivity"), started.getComponent());
    }
}
