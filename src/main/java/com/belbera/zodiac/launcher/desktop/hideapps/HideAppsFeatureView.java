package com.belbera.zodiac.launcher.desktop.hideapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.HiddenAppsStore;
import com.priledor.style.picscollage.ItemInfo;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hide-apps screen of the launcher: every launchable app with a check mark when it is hidden from
 * the app drawer; tapping a row hides or shows the app. The button sets the pattern password, or
 * resets it (after the current pattern is verified) when one is set.
 */
public class HideAppsFeatureView extends LinearLayout {

    private final List<String> components = new ArrayList<>();
    private final ListView listView;
    private final Button passwordButton;

    public HideAppsFeatureView(Context context) {
        this(context, null);
    }

    public HideAppsFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Opaque: it covers the desktop and the guide's views under it.
        setBackgroundColor(0xFF263238);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.isItemChecked(position)) {
                HiddenAppsStore.addComponent(components.get(position));
            } else {
                HiddenAppsStore.removeComponent(components.get(position));
            }
        });
        // A hidden app is dragged out of the list onto Unhide in the launcher's drop bar.
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            Launcher launcher = Launcher.getLauncher(getContext());
            if (launcher == null || !listView.isItemChecked(position)) {
                return false;
            }
            ShortcutInfo item = new ShortcutInfo();
            item.intent = new Intent(Intent.ACTION_MAIN).setComponent(ComponentName.unflattenFromString(components.get(position)));
            view.setTag(item);
            return launcher.onLongClick(view);
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        passwordButton = new Button(context);
        passwordButton.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), HideAppsSetPasswordActivity.class).putExtra("from", "HideApps");
            boolean hadPassword = !TextUtils.isEmpty(HiddenAppsStore.getPassword());
            if (hadPassword) {
                intent.putExtra("request_verify", true).putExtra("request_password", false)
                        .putExtra("from_reset_item", true);
            }
            if (!(getContext() instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (getContext() instanceof Launcher) {
                ((Launcher) getContext()).addOnResumeCallback(() -> onPasswordScreenClosed(hadPassword));
            }
            getContext().startActivity(intent);
        });
        addView(passwordButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Reloads the apps and their hidden state. */
    public void refreshList() {
        PackageManager pm = getContext().getPackageManager();
        List<String> labels = new ArrayList<>();
        components.clear();
        for (ResolveInfo info : pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            components.add(component.flattenToShortString());
            labels.add(String.valueOf(info.loadLabel(pm)));
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, labels));
        List<String> hidden = HiddenAppsStore.getHiddenComponents();
        for (int i = 0; i < components.size(); i++) {
            listView.setItemChecked(i, hidden.contains(components.get(i)));
        }
        passwordButton.setText(TextUtils.isEmpty(HiddenAppsStore.getPassword()) ? "Set password" : "Reset password");
    }

    /**
     * Back from the password screen: a first password ends the guide with its success summary of
     * the hidden apps (it then reveals this screen again); else the screen is brought up to date.
     */
    private void onPasswordScreenClosed(boolean hadPassword) {
        HideAppsGuideSuccessView success = ((Launcher) getContext()).findViewById(R.id.hide_apps_guide_success);
        List<ItemInfo> hiddenApps = new ArrayList<>();
        for (int i = 0; i < components.size(); i++) {
            if (listView.isItemChecked(i)) {
                ShortcutInfo app = new ShortcutInfo();
                app.title = String.valueOf(listView.getItemAtPosition(i));
                app.intent = new Intent(Intent.ACTION_MAIN).setComponent(ComponentName.unflattenFromString(components.get(i)));
                hiddenApps.add(app);
            }
        }
        if (!hadPassword && !TextUtils.isEmpty(HiddenAppsStore.getPassword()) && !hiddenApps.isEmpty()) {
            setVisibility(INVISIBLE);
            success.setHideApps(hiddenApps);
            success.show();
        } else {
            refreshList();
        }
    }

    /** Shows the screen, fading in. */
    public void reveal() {
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(300).start();
    }
}
