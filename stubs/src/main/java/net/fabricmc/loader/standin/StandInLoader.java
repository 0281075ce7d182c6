// Stand-in for Fabric Loader: reads fabric.mod.json and starts the mod the way the host does.
package net.fabricmc.loader.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.mixin.MixinEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class StandInLoader {
    private static boolean loaded;

    private StandInLoader() {
    }

    // Runs the "main" then the "client" entrypoints, once.
    public static synchronized void load() {
        check();
        if (!loaded) {
            loaded = true;
            for (Object entrypoint : entrypoints("main")) {
                ((ModInitializer) entrypoint).onInitialize();
            }
            for (Object entrypoint : entrypoints("client")) {
                ((ClientModInitializer) entrypoint).onInitializeClient();
            }
            check();
        }
    }

    // Mixin's audit: loads every target class not loaded yet.
    public static void audit() {
        check();
        MixinEnvironment.getCurrentEnvironment().audit();
        check();
    }

    public static List<String> declaredMixins() {
        return new ArrayList<>(mixinNames().values());
    }

    // Each mixin class applied so far, to its targets.
    public static Map<String, Set<String>> appliedMixins() {
        Map<String, String> names = mixinNames();
        Map<String, Set<String>> applied = new TreeMap<>();
        StandInAgent.APPLIED.forEach((mixin, targets) ->
                applied.computeIfAbsent(names.get(mixin.split(" ")[0]), k -> new TreeSet<>()).addAll(targets));
        return applied;
    }

    // Mixin's name ("config:Name") of each mixin listed for the client side, to its class.
    private static Map<String, String> mixinNames() {
        Map<String, String> names = new TreeMap<>();
        for (String config : mixinConfigs()) {
            JsonObject json = read(config);
            for (String list : List.of("mixins", "client")) {
                for (JsonElement mixin : json.has(list) ? json.getAsJsonArray(list) : new JsonArray()) {
                    String name = mixin.getAsString();
                    names.put(config + ":" + name, json.get("package").getAsString() + "." + name);
                }
            }
        }
        return names;
    }

    // The client side's configs: names, or {config, environment} objects.
    static List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        for (JsonElement entry : read("fabric.mod.json").getAsJsonArray("mixins")) {
            JsonObject object = entry.isJsonObject() ? entry.getAsJsonObject() : null;
            if (object == null) {
                configs.add(entry.getAsString());
            } else if (!object.has("environment") || !object.get("environment").getAsString().equals("server")) {
                configs.add(object.get("config").getAsString());
            }
        }
        return configs;
    }

    private static List<Object> entrypoints(String key) {
        List<Object> entrypoints = new ArrayList<>();
        JsonObject all = read("fabric.mod.json").getAsJsonObject("entrypoints");
        // Each value must be a class name with a no-argument constructor; Fabric Loader also
        // accepts "Class::member" references and objects naming a language adapter, which fail
        // here.
        for (JsonElement name : all.has(key) ? all.getAsJsonArray(key) : new JsonArray()) {
            try {
                entrypoints.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create entrypoint " + name, e);
            }
        }
        return entrypoints;
    }

    private static JsonObject read(String resource) {
        // Only the first resource of that name on the class path is read, so a single mod's
        // fabric.mod.json, whereas Fabric Loader reads the metadata of every mod.
        try (InputStream in = ClassLoader.getSystemResourceAsStream(resource)) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Fails loudly without the agent, or once Mixin failed on a class (it then loads unchanged).
    private static void check() {
        if (StandInAgent.transformer == null) {
            throw new IllegalStateException("The stand-in agent did not run (-javaagent:...-standin-agent.jar)");
        }
        if (!StandInAgent.FAILURES.isEmpty()) {
            IllegalStateException failed = new IllegalStateException("Mixin failed on the host's classes");
            StandInAgent.FAILURES.forEach(failed::addSuppressed);
            throw failed;
        }
    }
}
