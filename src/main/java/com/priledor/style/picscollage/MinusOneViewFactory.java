/*
 * Creates the B1 screen view by loading a named subclass through reflection and calling its public
 * Context constructor with the launcher.
 */
package com.priledor.style.picscollage;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class MinusOneViewFactory {

    public static MinusOneView createMinusOneView(Launcher launcher) {
        MinusOneView view = null;

        // 根据配置创建ViewHolder
            switch ("launcherJelly") {
                // The switch is on a constant string, so this branch runs on every call.
                case "launcherJelly":
                    try {
                        Constructor<?> declaredConstructor = Class.forName("com.belbera.zodiac.launcher.desktop.search.viewholder.beauty.BeautyMinusOneView")
                                .getConstructor(Context.class);
                        // The launcher is passed as the constructor's Context argument.
                        view = (MinusOneView) declaredConstructor.newInstance(launcher);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }

        // Returns null after printing the stack trace when any caught reflection error occurs, so
        // callers must handle a missing view.
        return view;
    }
}
