// Stand-in for FML's mod loading (NeoForge 21.1): finds the mods by their neoforge.mods.toml, constructs their
// @Mod classes, registers @EventBusSubscriber classes, fires registration and the load events, and loads
// SERVER configs at world start.
package standin.loader;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class Launcher {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static boolean booted;

    private Launcher() {}

    public static synchronized void boot() {
        if (booted) {
            return;
        }
        booted = true;
        Map<String, String> modClasses = new HashMap<>();
        Map<String, List<String>> dependencies = new HashMap<>();
        List<Map.Entry<String, Map<String, Object>>> subscribers = new ArrayList<>(); // class, annotation values (modid filled in)
        try {
            for (ModFiles.ModFile file : ModFiles.all()) {
                List<Config> mods = file.list("mods");
                for (Config mod : mods) {
                    String id = mod.get("modId");
                    MODS.put(id, new ModContainer(id, BusBuilder.builder().markerType(IModBusEvent.class).build()));
                    List<Config> deps = file.toml().get(List.of("dependencies", id));
                    dependencies.put(id, deps == null ? List.of() : deps.stream().map(d -> d.<String>get("modId")).toList());
                }
                for (ClassNode node : file.annotatedClasses()) {
                    String name = node.name.replace('/', '.');
                    for (AnnotationNode a : node.visibleAnnotations) {
                        Map<String, Object> values = values(a);
                        if (a.desc.equals(MOD)) {
                            modClasses.put((String) values.get("value"), name);
                        } else if (a.desc.equals(SUBSCRIBER)) {
                            values.putIfAbsent("modid", mods.get(0).get("modId"));
                            subscribers.add(Map.entry(name, values));
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Mod discovery failed", e);
        }
        // dependencies first, as FML orders them
        List<String> order = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (String id : MODS.keySet()) {
            visit(id, dependencies, seen, order);
        }
        for (String id : order) {
            if (modClasses.containsKey(id)) {
                construct(MODS.get(id), modClasses.get(id));
            }
            for (Map.Entry<String, Map<String, Object>> s : subscribers) {
                if (s.getValue().get("modid").equals(id)) {
                    subscribe(s.getKey(), s.getValue());
                }
            }
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            postAll(new RegisterEvent(registry));
        }
        // These events go to each mod bus in turn on this thread, in discovery order, whereas FML
        // dispatches its parallel setup events to mods on worker threads.
        postAll(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist.isClient()) {
            postAll(new FMLClientSetupEvent());
        }
        postAll(new RegisterPayloadHandlersEvent());
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            // Each tab is built and its contents event posted once, here at boot, whereas NeoForge
            // fires BuildCreativeModeTabContentsEvent whenever a tab's contents are built.
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
            postAll(new BuildCreativeModeTabContentsEvent(tab, BuiltInRegistries.CREATIVE_MODE_TAB.getResourceKey(tab).orElseThrow()));
        }
    }

    // world start: read or create <worldDir>/serverconfig/<modid>-server.toml, correct it, post ModConfigEvent.Loading
    public static void loadServerConfigs(Path worldDir) {
        boot();
        try {
            Files.createDirectories(worldDir.resolve("serverconfig"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ModContainer container : MODS.values()) {
            for (ModConfig config : container.getConfigs()) {
                // Only SERVER configs are read here. COMMON and CLIENT configs are never loaded,
                // no defaultconfigs file is copied in, and the file is not watched, so
                // ModConfigEvent.Reloading is never posted, unlike NeoForge.
                if (config.getType() == ModConfig.Type.SERVER) {
                    CommentedFileConfig file = CommentedFileConfig.builder(worldDir.resolve("serverconfig").resolve(config.getFileName()))
                        .sync().preserveInsertionOrder().build();
                    file.load();
                    config.getSpec().acceptConfig(file);
                    container.getEventBus().post(new ModConfigEvent.Loading(config));
                }
            }
        }
    }

    public static ModContainer container(String modId) {
        boot();
        return MODS.get(modId);
    }

    public static IEventBus modBus(String modId) {
        return container(modId).getEventBus();
    }

    private static void visit(String id, Map<String, List<String>> dependencies, Set<String> seen, List<String> order) {
        // Every listed dependency is ordered before its dependent, whatever its ordering or type
        // keys say, and ids not found are skipped. FML instead follows the ordering key and
        // refuses to load when a required dependency is missing.
        if (MODS.containsKey(id) && seen.add(id)) {
            dependencies.get(id).forEach(d -> visit(d, dependencies, seen, order));
            order.add(id);
        }
    }

    private static void postAll(Event event) {
        MODS.values().forEach(c -> c.getEventBus().post(event));
    }

    // annotation values by name; enums as their constant names, arrays as lists
    private static Map<String, Object> values(AnnotationNode a) {
        Map<String, Object> out = new HashMap<>();
        for (int i = 0; a.values != null && i < a.values.size(); i += 2) {
            Object v = a.values.get(i + 1);
            out.put((String) a.values.get(i), v instanceof String[] e ? e[1]
                : v instanceof List<?> l ? l.stream().map(x -> x instanceof String[] e ? e[1] : x).toList() : v);
        }
        return out;
    }

    private static Class<?> load(String name, boolean init) {
        try {
            return Class.forName(name, init, Launcher.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void construct(ModContainer container, String className) {
        Constructor<?> ctor = load(className, true).getDeclaredConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = ctor.getParameterTypes()[i];
            // A parameter of any other type gets null, whereas FML rejects a mod constructor with
            // unsupported parameter types.
            args[i] = type == IEventBus.class ? container.getEventBus() : type == ModContainer.class ? container
                : type == Dist.class ? FMLEnvironment.dist : null;
        }
        try {
            ctor.setAccessible(true);
            ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to construct mod " + container.getModId(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static void subscribe(String className, Map<String, Object> values) {
        List<?> dists = (List<?>) values.get("value");
        if (dists != null && !dists.contains(FMLEnvironment.dist.name())) {
            return;
        }
        for (Method m : load(className, false).getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            // Non-static @SubscribeEvent methods are skipped silently here, whereas registering
            // such a class with NeoForge's event bus throws.
            if (s == null || !Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            Class<Event> type = (Class<Event>) m.getParameterTypes()[0];
            // An event type implementing IModBusEvent goes to the mod bus even when the bus
            // attribute is not MOD, whereas in NeoForge 21.1 the game bus rejects such listeners.
            IEventBus bus = "MOD".equals(values.get("bus")) || IModBusEvent.class.isAssignableFrom(type)
                ? modBus((String) values.get("modid")) : NeoForge.EVENT_BUS;
            m.setAccessible(true);
            bus.addListener(s.priority(), s.receiveCanceled(), type, event -> invoke(m, event));
        }
    }

    private static void invoke(Method m, Event event) {
        try {
            m.invoke(null, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) {
                throw r;
            }
            if (e.getCause() instanceof Error err) {
                throw err;
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
