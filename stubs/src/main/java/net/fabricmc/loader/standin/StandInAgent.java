// Stand-in for Fabric Loader: the java agent and Mixin service; Mixin transforms classes as they load.
package net.fabricmc.loader.standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterDefault;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

public final class StandInAgent extends MixinServiceAbstract
        implements ClassFileTransformer, IClassProvider, IClassBytecodeProvider, IMixinAuditTrail {
    // Libraries stay as they are; the JDK's classes come from other loaders.
    private static final List<String> SKIPPED = List.of("org/spongepowered/", "com/llamalad7/", "org/objectweb/",
            "com/google/", "org/joml/", "io/netty/", "org/junit/", "org/opentest4j/", "org/apiguardian/",
            "org/apache/maven/", "net/fabricmc/loader/standin/");
    private static final ClassLoader LOADER = ClassLoader.getSystemClassLoader();
    static final List<Throwable> FAILURES = new CopyOnWriteArrayList<>();
    // Mixin's name of each applied mixin ("config:Name from mod id") to its targets.
    static final Map<String, Set<String>> APPLIED = new ConcurrentHashMap<>();
    static IMixinTransformer transformer;
    private IConsumer<Phase> phases;
    private IMixinTransformerFactory factory;

    public static void premain(String args, Instrumentation instrumentation) {
        try {
            System.setProperty("mixin.service", StandInAgent.class.getName());
            MixinBootstrap.init();
            StandInLoader.mixinConfigs().forEach(Mixins::addConfiguration);
            StandInAgent service = (StandInAgent) MixinService.getService();
            service.phases.accept(Phase.DEFAULT); // without it nothing applies
            transformer = service.factory.createTransformer();
            MixinExtrasBootstrap.init();
            instrumentation.addTransformer(service);
        } catch (Throwable t) {
            // Thrown out of premain, it would end the JVM with a message on stdout.
            t.printStackTrace();
            System.exit(1);
        }
    }

    // The JVM swallows a ClassFileTransformer's exceptions: keep them for StandInLoader.
    static void fail(String message, Throwable cause) {
        Throwable failure = new IllegalStateException(message, cause);
        FAILURES.add(failure);
        failure.printStackTrace();
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        // Only classes defined by the application class loader are transformed here, through a
        // java agent, whereas Fabric Loader transforms the classes its own class loader defines
        // and uses no agent.
        if (name == null || loader != LOADER || SKIPPED.stream().anyMatch(name::startsWith)) {
            return null;
        }
        try {
            return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
        } catch (Throwable t) {
            fail("Mixin could not transform " + name, t);
            return null;
        }
    }

    // The Mixin service: classes come from the application class loader.

    @Override
    public String getName() { return "StandIn"; }

    @Override
    public boolean isValid() { return true; }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory offered) {
            factory = offered;
        }
        super.offer(internal);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void wire(Phase phase, IConsumer<Phase> phases) {
        super.wire(phase, phases);
        this.phases = phases;
    }

    @Override
    public IClassProvider getClassProvider() { return this; }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() { return this; }

    @Override
    public ITransformerProvider getTransformerProvider() { return null; }

    @Override
    public IClassTracker getClassTracker() { return null; }

    @Override
    public IMixinAuditTrail getAuditTrail() { return this; }

    @Override
    public Collection<String> getPlatformAgents() { return List.of(Side.class.getName()); }

    @Override
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual("standin"); }

    @Override
    public InputStream getResourceAsStream(String name) { return LOADER.getResourceAsStream(name); }

    @Override
    protected ILogger createLogger(String name) {
        // Mixin's log, else silent: an error is a failure (Mixin's audit reports only so).
        return new LoggerAdapterDefault(name) {
            @Override
            public void log(Level level, String message, Object... params) {
                FormattedMessage formatted = new FormattedMessage(message, params);
                log(level, formatted.getMessage(), formatted.getThrowable());
            }

            @Override
            public void log(Level level, String message, Throwable t) {
                if (level == Level.ERROR || level == Level.FATAL) {
                    fail("Mixin logged an error: " + message, t);
                }
            }
        };
    }

    @Override
    @SuppressWarnings("deprecation")
    public URL[] getClassPath() { return new URL[0]; }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, false); }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, LOADER);
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }

    @Override
    public ClassNode getClassNode(String name) throws IOException { return getClassNode(name, true, 0); }

    @Override
    public ClassNode getClassNode(String name, boolean transform) throws IOException {
        return getClassNode(name, transform, 0);
    }

    /**
     * The transform argument is ignored, so the node always holds the class as stored on the class
     * path, whereas Fabric's Mixin service hands back transformed bytes when asked to.
     */
    @Override
    public ClassNode getClassNode(String name, boolean transform, int flags) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(name).accept(node, flags); // read as a system resource, not loaded
        return node;
    }

    @Override
    public void onApply(String target, String mixin) {
        APPLIED.computeIfAbsent(mixin, k -> ConcurrentHashMap.newKeySet()).add(target.replace('/', '.'));
    }

    @Override
    public void onPostProcess(String name) {
    }

    @Override
    public void onGenerate(String name, String generator) {
    }

    // Mixin takes the side only from a platform agent: the client, as in singleplayer.
    public static final class Side extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        @Override
        public void init() {
        }

        @Override
        public String getSideName() { return "CLIENT"; }

        @Override
        public Collection<IContainerHandle> getMixinContainers() { return null; }
    }

    // Mixin's global properties, a plain map (named in META-INF/services).
    public static final class Properties implements IGlobalPropertyService {
        private record Key(String name) implements IPropertyKey {
        }

        private final Map<IPropertyKey, Object> values = new ConcurrentHashMap<>();

        @Override
        public IPropertyKey resolveKey(String name) { return new Key(name); }

        @Override
        public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }

        @Override
        public void setProperty(IPropertyKey key, Object value) { values.put(key, value); }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T fallback) { return (T) values.getOrDefault(key, fallback); }

        @Override
        public String getPropertyString(IPropertyKey key, String fallback) {
            return Objects.toString(values.get(key), fallback);
        }
    }
}
