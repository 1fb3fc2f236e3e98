package net.minecraftforge.client.loading;

/** Stand-in for Forge's ClientModLoader: tells whether mods are still loading. */
public class ClientModLoader {
    private static boolean loading;

    public static void begin() {
        loading = true;
    }

    public static void finish() {
        loading = false;
    }

    public static boolean isLoading() {
        return loading;
    }
}
