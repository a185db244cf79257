package com.belbera.zodiac.launcher.desktop;

import com.priledor.style.picscollage.Launcher;

/**
 * The home screen as the crash handler restarts it (LauncherApplication.uncaughtException): the
 * same desktop as Launcher, declared without the HOME filter so that the restart names it
 * directly.
 */
public class LauncherExtension extends Launcher {
}
