/*
 * A spring-loaded launcher state that differs from its parent only in the description it reports.
 */
package com.priledor.style.picscollage;

public class AllWidgetsSpringLoadedState extends SpringLoadedState {

    public AllWidgetsSpringLoadedState(Launcher launcher) {
        super(launcher);
    }

    @Override
    public String getDescription() {
        return "AllWidgetsSpringLoaded";
    }
}
