package portb.unifiedoptions.post17;

import java.util.HashSet;
import java.util.Set;

import manifold.rt.api.NoBootstrap;

/**
 * Used to track options which are used right now
 * Options which already exist but are not yet being loaded are not included
 */
@NoBootstrap
public class UsedOptions {
    /**
     * Holds keys that are read at present. Anything missing here counts as unused and is
     * preserved.
     */
    public static Set<String> usedOptions = new HashSet<>();
}
