// Stand-in for FML's mod file scan: the META-INF/neoforge.mods.toml files on the class path, their mod ids,
// and the annotated classes beside them (read with ASM, never loaded).
package standin.loader;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

public final class ModFiles {
    private static final String NAME = "META-INF/neoforge.mods.toml";

    private ModFiles() {}

    record ModFile(URL url, CommentedConfig toml) {
        List<Config> list(String key) {
            List<Config> l = toml.get(key);
            return l == null ? List.of() : l;
        }

        // the classes of this mod file that carry a runtime-visible annotation
        List<ClassNode> annotatedClasses() throws IOException, URISyntaxException {
            List<ClassNode> out = new ArrayList<>();
            if (url.openConnection() instanceof JarURLConnection jar) {
                try (JarFile file = new JarFile(Path.of(jar.getJarFileURL().toURI()).toFile())) {
                    for (JarEntry e : Collections.list(file.entries())) {
                        if (e.getName().endsWith(".class")) {
                            try (InputStream in = file.getInputStream(e)) {
                                read(in, out);
                            }
                        }
                    }
                }
            } else {
                try (Stream<Path> walk = Files.walk(Path.of(url.toURI()).getParent().getParent())) {
                    for (Path p : walk.filter(p -> p.toString().endsWith(".class")).toList()) {
                        try (InputStream in = Files.newInputStream(p)) {
                            read(in, out);
                        }
                    }
                }
            }
            return out;
        }

        private static void read(InputStream in, List<ClassNode> out) throws IOException {
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            if (node.visibleAnnotations != null) {
                out.add(node);
            }
        }
    }

    // one per mod: a jar seen twice on the class path (e.g. also as the -javaagent) counts once
    static List<ModFile> all() {
        List<ModFile> out = new ArrayList<>();
        Set<Object> firstIds = new HashSet<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(NAME))) {
                ModFile file = new ModFile(url, new TomlParser().parse(url));
                // A later file whose first mod id was already seen is dropped silently, together
                // with any other mods it lists, whereas FML reports duplicate mod ids as an error.
                if (firstIds.add(file.list("mods").get(0).get("modId"))) {
                    out.add(file);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    // the ids of the mods found (for ModList)
    public static Set<String> modIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (ModFile file : all()) {
            file.list("mods").forEach(m -> ids.add(m.get("modId")));
        }
        return ids;
    }
}
