// Stand-in for Fabric Loader: reads fabric.mod.json and the mixin configs it names.
package net.fabricmc.loader.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InnerClassNode;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The parts of the classpath's {@code fabric.mod.json} that the stand-in loader uses (the mixin
 * configs for the client side, the entrypoint classes), and what the configs' mixins declare.
 */
final class StandInModJson {
    static final String FILE = "fabric.mod.json";

    private StandInModJson() {
    }

    static JsonObject read(String resource) {
        try (InputStream in = ClassLoader.getSystemClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException(resource + " is not on the classpath");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("Could not read " + resource, e);
        }
    }

    /**
     * The mixin configs that apply on this side. An entry is a config name, or an object with
     * "config" and an optional "environment" ("client", "server" or "*"). The side is the client,
     * so "server" configs (dedicated server only) are left out.
     */
    static List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        JsonElement mixins = read(FILE).get("mixins");
        if (mixins == null) {
            return configs;
        }
        for (JsonElement entry : mixins.getAsJsonArray()) {
            if (entry.isJsonPrimitive()) {
                configs.add(entry.getAsString());
                continue;
            }
            JsonObject object = entry.getAsJsonObject();
            String environment = object.has("environment") ? object.get("environment").getAsString() : "*";
            if (environment.equals("*") || environment.equals("client")) {
                configs.add(object.get("config").getAsString());
            }
        }
        return configs;
    }

    /** The class names of one entrypoint key ("main", "client"). Entries are strings or {"value": ...}. */
    static List<String> entrypoints(String key) {
        List<String> classes = new ArrayList<>();
        JsonObject entrypoints = read(FILE).getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(key)) {
            return classes;
        }
        for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
            String value = entry.isJsonPrimitive()
                    ? entry.getAsString() : entry.getAsJsonObject().get("value").getAsString();
            if (value.contains("::")) {
                throw new IllegalStateException("The stand-in loader takes only class entrypoints: " + value);
            }
            classes.add(value);
        }
        return classes;
    }

    static String mixinPackage(String config) {
        return read(config).get("package").getAsString();
    }

    /** The mixin classes a config lists for the client side: its "mixins" and "client" lists. */
    static List<String> mixinClasses(String config) {
        JsonObject json = read(config);
        String mixinPackage = mixinPackage(config);
        List<String> classes = new ArrayList<>();
        for (String list : new String[] {"mixins", "client"}) {
            if (json.has(list)) {
                for (JsonElement name : json.getAsJsonArray(list)) {
                    classes.add(mixinPackage + "." + name.getAsString());
                }
            }
        }
        return classes;
    }

    /**
     * The target classes named by a mixin's {@code @Mixin} annotation ("value" classes and
     * "targets" names), read from its bytes without loading it.
     */
    static List<String> mixinTargets(String mixinClass) {
        ClassNode node = readClass(mixinClass);
        List<String> targets = new ArrayList<>();
        if (node.invisibleAnnotations == null) {
            return targets;
        }
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            if (!annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") || annotation.values == null) {
                continue;
            }
            // values alternates an element's name and its value.
            for (int i = 0; i < annotation.values.size(); i += 2) {
                String element = (String) annotation.values.get(i);
                for (Object value : (List<?>) annotation.values.get(i + 1)) {
                    if (element.equals("value")) {
                        targets.add(((Type) value).getClassName());
                    } else if (element.equals("targets")) {
                        targets.add(((String) value).replace('/', '.'));
                    }
                }
            }
        }
        return targets;
    }

    /**
     * The classes nested in a mixin class (anonymous classes, and the "$1" class that a switch on an
     * enum makes). Mixin copies them into classes it generates on demand, which only a class loader
     * that asks Mixin can load; the application class loader cannot.
     */
    static List<String> mixinNestedClasses(String mixinClass) {
        ClassNode node = readClass(mixinClass);
        List<String> nested = new ArrayList<>();
        for (InnerClassNode inner : node.innerClasses) {
            if (inner.name.startsWith(node.name + "$")) {
                nested.add(inner.name.replace('/', '.'));
            }
        }
        return nested;
    }

    private static ClassNode readClass(String className) {
        String resource = className.replace('.', '/') + ".class";
        ClassNode node = new ClassNode();
        try (InputStream in = ClassLoader.getSystemClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("Mixin class " + className + " is not on the classpath");
            }
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + resource, e);
        }
        return node;
    }
}
