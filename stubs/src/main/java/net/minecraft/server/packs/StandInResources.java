// Stand-in for Minecraft's resource and data pack loading: finds files on the classpath.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Reads files straight from the classpath, with no pack ordering or overrides as in Minecraft; a
 * path under several roots keeps the last one read.
 */
public final class StandInResources {
    private StandInResources() {
    }

    /**
     * Every file under root ("data" or "assets") whose path below the namespace folder starts with
     * the given folder, keyed by its path below root, e.g. "boxinggloves/enchantment/vulcan.json".
     */
    public static Map<String, String> list(String root, String folder) {
        Map<String, String> found = new TreeMap<>();
        try {
            Enumeration<URL> roots = StandInResources.class.getClassLoader().getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path base = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String relative = base.relativize(file).toString().replace('\\', '/');
                            if (matches(relative, folder)) found.put(relative, Files.readString(file));
                        }
                    }
                } else if (url.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (JarEntry entry : jar.stream().toList()) {
                        String name = entry.getName();
                        if (entry.isDirectory() || !name.startsWith(root + "/")) continue;
                        String relative = name.substring(root.length() + 1);
                        if (!matches(relative, folder)) continue;
                        try (InputStream in = jar.getInputStream(entry)) {
                            found.put(relative, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (java.net.URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        return found;
    }

    private static boolean matches(String relative, String folder) {
        int slash = relative.indexOf('/');
        return slash > 0 && relative.substring(slash + 1).startsWith(folder);
    }
}
