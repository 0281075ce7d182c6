// Stand-in for Fabric Loader: the java agent that runs Mixin on the host's classes as they load.
package net.fabricmc.loader.standin;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

/**
 * Started with {@code -javaagent:} before any host class loads. It bootstraps Mixin and
 * MixinExtras with the configs named in {@code fabric.mod.json}, then passes every class that the
 * application class loader loads (libraries aside) through Mixin's transformer.
 *
 * <p>The JVM ignores an exception thrown by a ClassFileTransformer and loads the class unchanged.
 * So a failed transformation is recorded (see {@link StandInLoader#checkTransformations()}),
 * printed to stderr, and the class is replaced by one whose static initializer throws.
 *
 * <p>Prints nothing on stdout: under Surefire, stdout is the channel to the build.
 */
public final class StandInAgent {
    /** Packages never transformed: the JDK, the libraries on the classpath and the loader itself. */
    private static final String[] SKIPPED = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.",
        "org.spongepowered.", "com.llamalad7.mixinextras.", "org.objectweb.asm.",
        "com.google.", "org.joml.", "io.netty.",
        "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.apache.maven.",
        "net.fabricmc.loader.standin.",
    };

    private static final List<String> FAILURES = new CopyOnWriteArrayList<>();
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();
    /** Mixin's own name of each applied mixin ("config:Name from mod id") to its target classes. */
    private static final Map<String, Set<String>> APPLIED = new ConcurrentHashMap<>();
    private static volatile IMixinTransformer transformer;
    private static volatile boolean installed;

    private StandInAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) {
        try {
            start(instrumentation);
        } catch (Throwable t) {
            // An exception out of premain makes the JVM abort and write on stdout; this keeps stdout
            // clean and still ends the run at once.
            System.err.println("[stand-in loader] The stand-in agent could not start Mixin:");
            t.printStackTrace(System.err);
            System.exit(1);
        }
    }

    private static void start(Instrumentation instrumentation) throws Exception {
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        for (String config : StandInModJson.mixinConfigs()) {
            for (String mixin : StandInModJson.mixinClasses(config)) {
                List<String> nested = StandInModJson.mixinNestedClasses(mixin);
                if (!nested.isEmpty()) {
                    throw new IllegalStateException("Mixin " + mixin + " has nested classes " + nested
                            + ": the stand-in loader cannot load the classes Mixin generates from them."
                            + " Use a lambda, a method or a class outside the mixin package instead.");
                }
            }
            Mixins.addConfiguration(config);
        }
        // Names the mod in Mixin's messages ("... from mod boxinggloves").
        String modId = StandInModJson.read(StandInModJson.FILE).get("id").getAsString();
        for (Config config : Mixins.getConfigs()) {
            if (!config.getConfig().hasDecoration(FabricUtil.KEY_MOD_ID)) {
                config.getConfig().decorate(FabricUtil.KEY_MOD_ID, modId);
            }
        }
        StandInMixinService service = StandInMixinService.get();
        service.enterDefaultPhase();
        transformer = service.createTransformer();
        MixinExtrasBootstrap.init();

        // Mixin selects the configs and prepares every mixin on the first class it is shown. Showing
        // it one of ours now makes a missing or broken mixin fail here, not on whichever class
        // happens to load first. The result is thrown away.
        String probe = StandInPlatformAgent.class.getName();
        try (InputStream in = ClassLoader.getSystemResourceAsStream(probe.replace('.', '/') + ".class")) {
            transformer.transformClassBytes(probe, probe, in.readAllBytes());
        }

        instrumentation.addTransformer(new MixinClassFileTransformer());
        // Classes loaded before this point were never offered to Mixin; Mixin refuses a target among
        // them (see StandInMixinService.isClassLoaded) instead of leaving it unchanged.
        for (Class<?> loaded : instrumentation.getAllLoadedClasses()) {
            if (loaded.getClassLoader() == ClassLoader.getSystemClassLoader()) {
                LOADED.add(loaded.getName());
            }
        }
        if (!FAILURES.isEmpty()) {
            throw new IllegalStateException("Mixin failed while starting:\n" + String.join("\n", FAILURES));
        }
        installed = true;
    }

    static boolean isInstalled() {
        return installed;
    }

    static boolean isLoaded(String className) {
        return LOADED.contains(className);
    }

    static List<String> failures() {
        return List.copyOf(FAILURES);
    }

    static void recordApplied(String targetClass, String mixinName) {
        APPLIED.computeIfAbsent(mixinName, k -> ConcurrentHashMap.newKeySet()).add(targetClass);
    }

    static Map<String, Set<String>> applied() {
        return Map.copyOf(APPLIED);
    }

    static void recordFailure(String message, Throwable cause) {
        StringWriter trace = new StringWriter();
        if (cause != null) {
            cause.printStackTrace(new PrintWriter(trace));
        }
        FAILURES.add(cause == null ? message : message + "\n" + trace);
        System.err.println("[stand-in loader] " + message);
        if (cause != null) {
            System.err.print(trace);
        }
    }

    private static boolean skipped(String className) {
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static final class MixinClassFileTransformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String internalName, Class<?> classBeingRedefined,
                                ProtectionDomain protectionDomain, byte[] bytes) {
            // Hidden classes have no name; the JDK's classes come from other loaders.
            if (internalName == null || classBeingRedefined != null
                    || loader != ClassLoader.getSystemClassLoader()) {
                return null;
            }
            String name = internalName.replace('/', '.');
            if (skipped(name)) {
                return null;
            }
            try {
                byte[] result = transformer.transformClassBytes(name, name, bytes);
                return result == bytes ? null : result;
            } catch (Throwable t) {
                recordFailure("Mixin could not transform " + name + ": " + t, t);
                return poisoned(bytes, describe(name, t));
            } finally {
                LOADED.add(name);
            }
        }
    }

    private static String describe(String className, Throwable t) {
        StringBuilder message = new StringBuilder("Mixin could not transform ").append(className);
        for (Throwable cause = t; cause != null; cause = cause.getCause()) {
            message.append("\n  caused by ").append(cause);
        }
        // A constant string in a class file holds at most 65535 bytes.
        return message.length() > 4000 ? message.substring(0, 4000) : message.toString();
    }

    /**
     * The same class header with no members and a static initializer that throws, so the first use
     * of a class that Mixin failed on throws too, instead of running the untransformed class.
     */
    private static byte[] poisoned(byte[] original, String message) {
        ClassReader reader = new ClassReader(original);
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V1_8, reader.getAccess(), reader.getClassName(), null,
                reader.getSuperName(), reader.getInterfaces());
        MethodVisitor init = writer.visitMethod(Opcodes.ACC_STATIC, "<clinit>", "()V", null, null);
        init.visitCode();
        init.visitTypeInsn(Opcodes.NEW, "java/lang/IllegalStateException");
        init.visitInsn(Opcodes.DUP);
        init.visitLdcInsn(message);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, "java/lang/IllegalStateException", "<init>",
                "(Ljava/lang/String;)V", false);
        init.visitInsn(Opcodes.ATHROW);
        init.visitMaxs(3, 0);
        init.visitEnd();
        writer.visitEnd();
        return writer.toByteArray();
    }
}
