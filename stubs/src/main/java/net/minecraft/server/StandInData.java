// Stand-in helper for Minecraft's data loading: ids from data file paths.
package net.minecraft.server;

import net.minecraft.resources.Identifier;

public final class StandInData {
    private StandInData() {
    }

    /** "boxinggloves/advancement/lets_box.json" with folder "advancement/" gives boxinggloves:lets_box. */
    public static Identifier idOf(String path, String folder) {
        int slash = path.indexOf('/');
        String rest = path.substring(slash + 1 + folder.length());
        return Identifier.fromNamespaceAndPath(path.substring(0, slash), rest.substring(0, rest.length() - ".json".length()));
    }
}
