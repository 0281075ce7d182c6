// Stand-in for Fabric Loader: the Mixin service that serves the host's classes to Mixin.
package net.fabricmc.loader.standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/**
 * Serves classes and class bytes from the application class loader, which loads the host, the mod
 * and the tests alike. Named in the system property {@code mixin.service} by {@link StandInAgent}.
 */
public final class StandInMixinService extends MixinServiceAbstract
        implements IClassProvider, IClassBytecodeProvider, IClassTracker, IMixinAuditTrail {
    /** Set {@code -Dstandin.mixin.debug=true} to see Mixin's debug and info lines on stderr. */
    private static final boolean DEBUG = Boolean.getBoolean("standin.mixin.debug");

    private static volatile StandInMixinService instance;

    private final IContainerHandle primaryContainer = new ContainerHandleVirtual("standin");
    private volatile IConsumer<MixinEnvironment.Phase> phaseConsumer;
    private volatile IMixinTransformerFactory transformerFactory;

    public StandInMixinService() {
        instance = this;
    }

    static StandInMixinService get() {
        if (instance == null) {
            throw new IllegalStateException("Mixin did not create the stand-in Mixin service");
        }
        return instance;
    }

    private static ClassLoader loader() {
        return ClassLoader.getSystemClassLoader();
    }

    /** Moves Mixin to its DEFAULT phase; without it no config is selected and nothing applies. */
    void enterDefaultPhase() {
        if (phaseConsumer == null) {
            throw new IllegalStateException("Mixin never wired the stand-in service to its phases");
        }
        phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
    }

    IMixinTransformer createTransformer() {
        if (transformerFactory == null) {
            throw new IllegalStateException("Mixin never offered its transformer factory");
        }
        return transformerFactory.createTransformer();
    }

    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) {
            transformerFactory = factory;
        }
        super.offer(internal);
    }

    @Override
    @SuppressWarnings("deprecation") // Deprecated in Mixin, but still how it hands over the phases.
    public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        this.phaseConsumer = phaseConsumer;
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return this;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return this;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of(StandInPlatformAgent.class.getName());
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return primaryContainer;
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return loader().getResourceAsStream(name);
    }

    @Override
    protected ILogger createLogger(String name) {
        return new StdErrLogger(name);
    }

    // IClassProvider

    @Override
    @SuppressWarnings("deprecation")
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, false, loader());
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, loader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, StandInMixinService.class.getClassLoader());
    }

    // IClassBytecodeProvider: the bytes are read as resources, so reading never loads a class.

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        try (InputStream in = loader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, readerFlags);
            return node;
        }
    }

    // IClassTracker: lets Mixin refuse a target that was loaded before its mixins could apply.

    @Override
    public void registerInvalidClass(String name) {
    }

    @Override
    public boolean isClassLoaded(String name) {
        return StandInAgent.isLoaded(name.replace('/', '.'));
    }

    @Override
    public String getClassRestrictions(String name) {
        return "";
    }

    // IMixinAuditTrail: tells which mixin applied to which class.

    @Override
    public void onApply(String className, String mixinName) {
        StandInAgent.recordApplied(className.replace('/', '.'), mixinName);
    }

    @Override
    public void onPostProcess(String className) {
    }

    @Override
    public void onGenerate(String className, String generatorName) {
    }

    /**
     * Mixin's log goes to stderr, never stdout (stdout is Surefire's channel). Warnings and errors
     * are shown; an error also counts as a failed transformation, so it cannot pass unnoticed.
     */
    private static final class StdErrLogger extends LoggerAdapterAbstract {
        StdErrLogger(String id) {
            super(id);
        }

        @Override
        public String getType() {
            return "Stand-in stderr logger";
        }

        @Override
        public void catching(Level level, Throwable t) {
            log(level, "Catching " + t, t);
        }

        @Override
        public void log(Level level, String message, Object... params) {
            FormattedMessage formatted = new FormattedMessage(message, params);
            write(level, formatted.getMessage(), formatted.getThrowable());
        }

        @Override
        public void log(Level level, String message, Throwable t) {
            write(level, message, t);
        }

        @Override
        public <T extends Throwable> T throwing(T t) {
            log(Level.DEBUG, "Throwing " + t, t);
            return t;
        }

        private void write(Level level, String message, Throwable t) {
            if (level == Level.ERROR || level == Level.FATAL) {
                // Recording prints it to stderr too.
                StandInAgent.recordFailure("Mixin logged an error: " + message, t);
                return;
            }
            // Levels are declared FATAL, ERROR, WARN, INFO, DEBUG, TRACE.
            if (level.ordinal() > Level.WARN.ordinal() && !DEBUG) {
                return;
            }
            System.err.println("[mixin/" + getId() + "] " + level + ": " + message);
            if (t != null) {
                t.printStackTrace(System.err);
            }
        }
    }
}
