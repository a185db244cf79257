/*
 * Builds the effect named in preferences under "transition.effect", falling back to a default name
 * read from the asset configuration. getSelectedName and isCube read the same preference without
 * building an effect.
 */
package com.priledor.style.picscollage;

public class TransitionEffects {
    public static PageTransitionEffect create(Launcher l) {
        PrefsStore sp = PrefsStore.getInstance(AppContext.context);
        String defaultName = getDefaultEffectName();
        String selected = sp.getString("transition.effect", defaultName);
        // Cases match each effect's toString; Wave is built in mode 0.
        switch (selected) {
            case "Classic":
                return new ClassicEffect(l);
            case "Cube":
                return new CubeEffect(l);
            case "Roll":
                return new RollEffect(l);
            case "Rotation":
                return new RotationEffect(l);
            case "Stack":
                return new StackEffect(l);
            case "Windmill":
                return new WindmillEffect(l);
            case "Flip":
                return new FlipEffect(l);
            case "Page":
                return new PageEffect(l);
            case "Wave":
                return new WaveEffect(l, 0);
            case "Bounce":
                return new BounceEffect(l);
            case "Extrusion":
                return new ExtrusionEffect(l);
            case "Shrink":
                return new ShrinkEffect(l);
            default:
                break;
        }
        // An unrecognised stored name is overwritten with the default and creation is retried,
        // which then yields the default effect when it is one of the names above.
        sp.putString("transition.effect", defaultName);
        return create(l);
    }

    public static String getSelectedName() {
        PrefsStore sp = PrefsStore.getInstance(AppContext.context);
        return sp.getString("transition.effect",
                getDefaultEffectName());
    }

    private static String getDefaultEffectName() {
        // Reads the Application/VariantSpecific/DefaultTransitionEffect entry, passing "Shrink"
        // along with the path.
        return AssetConfig.getString("Shrink",
                new String[]{"Application", "VariantSpecific", "DefaultTransitionEffect"});
    }
    
    public static boolean isCube() {
        return getSelectedName().equals("Cube");
    }
}
