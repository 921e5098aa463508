// Does to target/classes what a Gradle build does to ARouter (com.alibaba:arouter-api) in an AndroidX app:
// 1. as the arouter-register plugin does, LogisticsCenter.loadRouterMap() gets one register("...") call for each
//    class of com.alibaba.android.arouter.routes that implements IRouteRoot, IProviderGroup or IInterceptorGroup,
//    so ARouter.init loads the route tables without scanning the APK's dex files (there are none under Robolectric);
// 2. as Jetifier does, ARouter's calls to android.support.v4.app.{ActivityCompat,ActivityOptionsCompat,Fragment}
//    go to their AndroidX classes (support-v4 is not on the class path).
// Run with asm and asm-commons on the class path: java ARouterRegister.java target/classes
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;

/**
 * Rewrites the class files in place; a second run finds no support names left to remap and
 * rebuilds the same loadRouterMap body.
 */
public class ARouterRegister {
    static final String PKG = "com/alibaba/android/arouter/", CENTER = PKG + "core/LogisticsCenter";
    /**
     * SimpleRemapper swaps whole internal names, so only these three classes move; other support
     * classes the code names stay as they are.
     */
    static final Map<String, String> JETIFY = Map.of(
            "android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat",
            "android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat",
            "android/support/v4/app/Fragment", "androidx/fragment/app/Fragment");

    public static void main(String[] args) throws Exception {
        Path classes = Path.of(args[0]);
        List<String> tables;
        // Only direct children of routes are read, and each must be a class file or isTable fails;
        // sorting fixes the order of the register calls, e.g. Providers tables before the Root
        // table.
        try (Stream<Path> s = Files.list(classes.resolve(PKG + "routes"))) {
            tables = s.filter(p -> isTable(read(p))).map(p -> PKG.replace('/', '.') + "routes."
                    + p.getFileName().toString().replace(".class", "")).sorted().toList();
        }
        List<Path> arouter;
        try (Stream<Path> s = Files.walk(classes.resolve(PKG))) {
            arouter = s.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path p : arouter) {
            ClassReader reader = new ClassReader(read(p));
            // Giving the writer the reader lets untouched methods be copied through; COMPUTE_MAXS
            // fills in the zero stack and locals sizes of the injected body, which has no branches
            // and so needs no stack map frames.
            ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
            ClassVisitor out = new ClassRemapper(writer, new SimpleRemapper(JETIFY));
            // registerAll sits in front of the remapper, so the injected instructions are remapped
            // too; they name only LogisticsCenter.
            if (reader.getClassName().equals(CENTER)) out = registerAll(out, tables);
            reader.accept(out, 0);
            Files.write(p, writer.toByteArray());
        }
        System.out.println("ARouter: " + tables.size() + " route tables registered in LogisticsCenter.loadRouterMap");
    }

    /**
     * Only interfaces the class itself declares count. IRouteGroup does not match, so group tables
     * are not registered; ARouter reaches them through the root table.
     */
    static boolean isTable(byte[] bytes) {
        for (String i : new ClassReader(bytes).getInterfaces())
            if (i.matches(PKG + "facade/template/I(RouteRoot|ProviderGroup|InterceptorGroup)")) return true;
        return false;
    }

    // The plugin's body of loadRouterMap: registerByPlugin = false; then register(name) for each table.
    static ClassVisitor registerAll(ClassVisitor cv, List<String> tables) {
        return new ClassVisitor(Opcodes.ASM9, cv) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exc) {
                MethodVisitor mv = super.visitMethod(access, name, desc, sig, exc);
                if (!name.equals("loadRouterMap")) return mv;
                mv.visitCode();
                mv.visitInsn(Opcodes.ICONST_0);
                mv.visitFieldInsn(Opcodes.PUTSTATIC, CENTER, "registerByPlugin", "Z");
                for (String t : tables) {
                    mv.visitLdcInsn(t);
                    mv.visitMethodInsn(Opcodes.INVOKESTATIC, CENTER, "register", "(Ljava/lang/String;)V", false);
                }
                mv.visitInsn(Opcodes.RETURN);
                mv.visitMaxs(0, 0);
                mv.visitEnd();
                // Returning null makes the reader skip the original instructions, so the old body
                // is dropped rather than appended after RETURN; with no loadRouterMap nothing is
                // injected, though the count is still printed.
                return null;
            }
        };
    }

    /**
     * Wraps the checked exception so read can be called from stream lambdas.
     */
    static byte[] read(Path p) {
        try {
            return Files.readAllBytes(p);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
