/*
 * Copies the jar named by args[0] to args[1] entry by entry, moving everything under
 * org/jetbrains/kotlin/com/intellij/ to com/intellij/. Class files are rewritten through ASM's
 * ClassRemapper, which maps every internal name the remapper accepts. Every entry name goes
 * through the same remapper, and non-class data is copied unchanged. For example,
 * org/jetbrains/kotlin/com/intellij/a/B becomes com/intellij/a/B, and names without that prefix
 * stay as they are.
 */
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/** Copies a jar, rewriting references to org/jetbrains/kotlin/com/intellij/ as com/intellij/. */
public class Relocate {
    private static final String FROM = "org/jetbrains/kotlin/com/intellij/", TO = "com/intellij/";

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                return name.startsWith(FROM) ? TO + name.substring(FROM.length()) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    // Flag 0 means no frames or max sizes are recomputed; the frames that were
                    // read are passed through with their type names remapped.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                out.putNextEntry(new ZipEntry(remapper.map(entry.getName())));
                out.write(data);
            }
        }
    }
}
