// Stand-in for FML's Mixin launch: a -javaagent that applies the mixin configs named by the mods' neoforge.mods.toml
// (sponge-mixin with MixinExtras) to every class as it loads.
package standin.loader;

import com.electronwill.nightconfig.core.Config;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Agent implements ClassFileTransformer {
    // JDK and library packages: never mixin targets, passed through at once
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "com/llamalad7/",
        "org/objectweb/", "com/google/", "com/electronwill/", "org/slf4j/", "org/apache/", "org/junit/", "org/opentest4j/",
        "org/jetbrains/", "org/intellij/", "net/jodah/", "net/neoforged/bus/", "standin/loader/"};

    private final IMixinTransformer transformer;

    private Agent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation inst) throws ReflectiveOperationException {
        // the event bus logs through log4j-api: use its simple logger instead of warning that no backend is present
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        MixinBootstrap.init();
        for (ModFiles.ModFile file : ModFiles.all()) {
            for (Config mixins : file.list("mixins")) {
                Mixins.addConfiguration(mixins.get("config"));
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide("DEDICATED_SERVER".equals(System.getProperty("standin.dist"))
            ? MixinEnvironment.Side.SERVER : MixinEnvironment.Side.CLIENT);
        IMixinTransformer transformer = MixinHost.factory.createTransformer();
        MixinExtrasBootstrap.init(); // needs the transformer
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new Agent(transformer));
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || name == null || redefined != null || loader == ClassLoader.getPlatformClassLoader()) {
            return null;
        }
        for (String prefix : SKIP) {
            if (name.startsWith(prefix)) {
                return null;
            }
        }
        String dotted = name.replace('/', '.');
        try {
            byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
            return out == bytes ? null : out;
        } catch (Throwable t) {
            // the JVM would ignore an exception here and load the class unchanged: report it and stop the run
            System.err.println("Mixin failed on " + dotted + ", stopping:");
            t.printStackTrace();
            System.out.flush();
            System.err.flush();
            Runtime.getRuntime().halt(1);
            return null;
        }
    }
}
