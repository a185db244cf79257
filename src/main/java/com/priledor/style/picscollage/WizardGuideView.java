package com.priledor.style.picscollage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;

/**
 * The set-as-home wizard's hint floated over the system Home chooser (LauncherFloatWindowManager's
 * WIZARD guide): "select this launcher, then ALWAYS". Where the chooser puts that choice depends on
 * the vendor's resolver screen (getResolvedType), which decides where the manager places the hint.
 */
public class WizardGuideView extends BaseTipView {

    /** Home-chooser screens that differ from the stock one. */
    public enum Vendor {
        XIAOMI, VIVO, DEFAULT
    }

    /** data: the caller's guide data; the wizard hint needs none. */
    public WizardGuideView(Context context, Object data) {
        super(context);
        View.inflate(context, R.layout.float_guide, this);
        ((TextView) findViewById(R.id.float_guide_text)).setText(R.string.guide_wizard);
    }

    /** The resolver screen of this device. */
    public static Vendor getResolvedType() {
        if (DeviceInfo.isXiaomi) {
            return Vendor.XIAOMI;
        }
        if (DeviceInfo.isVivo) {
            return Vendor.VIVO;
        }
        return Vendor.DEFAULT;
    }

    /** The wizard shown on this device, as analytics name it ("Xiaomi", "Vivo", "Default"). */
    public static String getWizardTypeString() {
        String name = getResolvedType().name();
        return name.charAt(0) + name.substring(1).toLowerCase(java.util.Locale.US);
    }
}
