// Stand-in for the game center SDK's Game (com.acb.gamecenter, not served): one game of the SDK's
// catalogue. The SDK's service is not in this build (GameCenterSdk reports it unavailable), so
// the catalogue is empty.
package com.acb.gamecenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Game {
    /** Packages whose games are never promoted. */
    public static final Set<String> excludedPackages = new HashSet<>();

    private String id;
    private String name;
    private String description;
    private String iconUrl;
    private String packageName;

    /** The catalogue, newest first. */
    public static List<Game> loadAll() {
        return new ArrayList<>();
    }

    /** The catalogue (the SDK's short name for loadAll). */
    public static List<Game> S() {
        return loadAll();
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    /** Icon URL. */
    public String c() {
        return iconUrl;
    }

    /** Title. */
    public String T() {
        return name;
    }

    /** One-line description. */
    public String h() {
        return description;
    }

    /** Game id. */
    public String l() {
        return id;
    }
}
