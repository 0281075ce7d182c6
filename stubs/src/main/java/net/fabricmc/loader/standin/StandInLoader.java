// Stand-in for Fabric Loader: starts the mod the way the host does, for tests and the example.
package net.fabricmc.loader.standin;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.mixin.MixinEnvironment;

/**
 * The stand-in loader's public face. {@link StandInAgent} must have run ({@code -javaagent:} the
 * stand-in agent jar), so that Mixin transforms the host's classes as they load.
 */
public final class StandInLoader {
    private static boolean loaded;
    private static Throwable loadFailure;

    private StandInLoader() {
    }

    /**
     * Calls every "main" entrypoint ({@link ModInitializer#onInitialize()}), then every "client"
     * entrypoint ({@link ClientModInitializer#onInitializeClient()}) of {@code fabric.mod.json}, as
     * a singleplayer client does. Runs once per JVM; later calls return at once, or throw again if
     * the first one failed. Throws if the agent did not run or if any class failed to transform.
     */
    public static synchronized void load() {
        if (loadFailure != null) {
            throw new IllegalStateException("The stand-in loader failed to load the mod earlier", loadFailure);
        }
        if (loaded) {
            return;
        }
        try {
            checkAgent();
            for (String className : StandInModJson.entrypoints("main")) {
                entrypoint(className, ModInitializer.class).onInitialize();
            }
            for (String className : StandInModJson.entrypoints("client")) {
                entrypoint(className, ClientModInitializer.class).onInitializeClient();
            }
        } catch (RuntimeException | Error e) {
            if (StandInAgent.failures().isEmpty()) {
                loadFailure = e;
                throw e;
            }
            // An entrypoint that used a class Mixin failed on: that failure is the cause to show.
            IllegalStateException failed = transformationFailure();
            failed.addSuppressed(e);
            loadFailure = failed;
            throw failed;
        }
        if (!StandInAgent.failures().isEmpty()) {
            IllegalStateException failed = transformationFailure();
            loadFailure = failed;
            throw failed;
        }
        loaded = true;
    }

    /**
     * Has Mixin load every target class of every config that has not loaded yet, then checks that
     * no transformation failed and that every mixin listed for this side applied to each of its
     * targets. Throws an IllegalStateException naming what failed or did not apply.
     */
    public static void audit() {
        checkAgent();
        MixinEnvironment.getCurrentEnvironment().audit();
        checkTransformations();
        Map<String, Set<String>> applied = appliedMixins();
        List<String> missing = new ArrayList<>();
        for (String mixin : declaredMixins()) {
            for (String target : StandInModJson.mixinTargets(mixin)) {
                if (!applied.getOrDefault(mixin, Set.of()).contains(target)) {
                    missing.add(mixin + " -> " + target);
                }
            }
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Mixins that did not apply: " + missing);
        }
    }

    /** Throws if Mixin failed to transform any class so far, or logged an error. */
    public static void checkTransformations() {
        if (!StandInAgent.failures().isEmpty()) {
            throw transformationFailure();
        }
    }

    /** Every failed transformation so far, with its stack trace; empty when all went well. */
    public static List<String> transformationFailures() {
        return StandInAgent.failures();
    }

    /** The mixin classes that the configs in fabric.mod.json list for this (the client) side. */
    public static List<String> declaredMixins() {
        List<String> mixins = new ArrayList<>();
        for (String config : StandInModJson.mixinConfigs()) {
            mixins.addAll(StandInModJson.mixinClasses(config));
        }
        return mixins;
    }

    /**
     * Each mixin class that has applied so far, to the classes it applied to (binary names). A
     * target that has not loaded yet shows nothing; {@link #audit()} loads them all.
     */
    public static Map<String, Set<String>> appliedMixins() {
        Map<String, String> packages = new HashMap<>();
        for (String config : StandInModJson.mixinConfigs()) {
            packages.put(config, StandInModJson.mixinPackage(config));
        }
        Map<String, Set<String>> applied = new TreeMap<>();
        for (Map.Entry<String, Set<String>> entry : StandInAgent.applied().entrySet()) {
            // Mixin names a mixin "config:Name from mod id", Name being relative to the package.
            String mixin = entry.getKey();
            int colon = mixin.indexOf(':');
            int from = mixin.indexOf(" from mod ");
            String config = mixin.substring(0, Math.max(colon, 0));
            String name = mixin.substring(colon + 1, from < 0 ? mixin.length() : from);
            String className = packages.containsKey(config) ? packages.get(config) + "." + name : mixin;
            applied.computeIfAbsent(className, k -> new TreeSet<>()).addAll(entry.getValue());
        }
        return applied;
    }

    private static IllegalStateException transformationFailure() {
        List<String> failures = StandInAgent.failures();
        return new IllegalStateException("Mixin failed on the host's classes (" + failures.size()
                + " error(s) recorded):\n" + String.join("\n", failures));
    }

    private static void checkAgent() {
        if (!StandInAgent.isInstalled()) {
            throw new IllegalStateException("The stand-in agent did not run: start the JVM with "
                    + "-javaagent:target/boxinggloves-1.0.0-standin-agent.jar");
        }
    }

    private static <T> T entrypoint(String className, Class<T> type) {
        try {
            Class<?> entrypointClass = Class.forName(className, true, StandInLoader.class.getClassLoader());
            return type.cast(entrypointClass.getDeclaredConstructor().newInstance());
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Entrypoint " + className + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Entrypoint " + className + " is not a usable " + type.getSimpleName(), e);
        }
    }
}
