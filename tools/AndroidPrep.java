/*
 * Build step for an old-style (android.support, no Gradle) app built by Maven.
 * Run by exec-maven-plugin in generate-sources as a single-file program (java AndroidPrep.java ...).
 *
 *  1. unpacks every AAR that maven-dependency-plugin copied to <aars>/<scope>/*.aar,
 *  2. extracts each AAR's classes.jar (and libs/*.jar) into target/classes (compile scope) or
 *     target/test-classes (test scope, e.g. androidx.test:monitor brought by Robolectric),
 *     because Maven puts no AAR on any class path,
 *  3. runs Debian's aapt over the app's res/ plus every library's res/, writing R.java for the app
 *     and for each library package (--extra-packages) and the binary resource APK Robolectric loads.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AndroidPrep {
    private static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new LinkedHashMap<>();
        for (String a : args) {
            int eq = a.indexOf('=');
            if (!a.startsWith("--") || eq < 0) throw new IllegalArgumentException("expected --key=value, got " + a);
            opt.put(a.substring(2, eq), a.substring(eq + 1));
        }
        Path aars = path(opt, "aars");
        Path classes = path(opt, "classes");
        Path testClasses = path(opt, "test-classes");

        List<Path> libRes = new ArrayList<>();
        List<Path> libAssets = new ArrayList<>();
        List<String> libPackages = new ArrayList<>();
        // <aars>/compile, /provided, /runtime: the app's libraries; <aars>/test: test-only AARs.
        for (Path scopeDir : list(aars, "*")) {
            boolean test = scopeDir.getFileName().toString().equals("test");
            for (Path aar : list(scopeDir, "*.aar")) {
                String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
                Path dir = aar.resolveSibling(name);
                unzip(aar, dir);
                List<Path> jars = new ArrayList<>(list(dir.resolve("libs"), "*.jar"));
                if (Files.isRegularFile(dir.resolve("classes.jar"))) jars.add(0, dir.resolve("classes.jar"));
                for (Path jar : jars) unzip(jar, test ? testClasses : classes);
                if (test) continue;
                if (nonEmptyDir(dir.resolve("res"))) libRes.add(dir.resolve("res"));
                if (nonEmptyDir(dir.resolve("assets"))) libAssets.add(dir.resolve("assets"));
                // An R class is needed only by a library that has resources or uses some (non-empty R.txt).
                if (!nonEmptyDir(dir.resolve("res")) && !nonEmptyFile(dir.resolve("R.txt"))) continue;
                Matcher m = PACKAGE.matcher(new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8"));
                if (!m.find()) throw new IllegalStateException("no package in " + dir.resolve("AndroidManifest.xml"));
                libPackages.add(m.group(1));
            }
        }

        Path rDir = path(opt, "r-dir");
        Path apk = path(opt, "apk");
        Files.createDirectories(rDir);
        Files.createDirectories(apk.getParent());

        List<String> cmd = new ArrayList<>();
        cmd.add(opt.getOrDefault("aapt", "aapt"));
        cmd.add("package");
        cmd.add("-f");                  // overwrite the APK
        cmd.add("-m");                  // R.java into package directories under -J
        cmd.add("--auto-add-overlay");  // library res/ folders are overlays that may add resources
        cmd.add("--no-version-vectors");
        cmd.add("-M"); cmd.add(path(opt, "manifest").toString());
        cmd.add("-I"); cmd.add(path(opt, "framework").toString());
        // The first -S wins a conflict: the app's own res/ comes first, then libraries by name.
        cmd.add("-S"); cmd.add(path(opt, "res").toString());
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        Path appAssets = Paths.get(opt.getOrDefault("assets", "-"));
        if (nonEmptyDir(appAssets)) { cmd.add("-A"); cmd.add(appAssets.toString()); }
        for (Path a : libAssets) { cmd.add("-A"); cmd.add(a.toString()); }
        if (!libPackages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(libPackages.stream().distinct().collect(Collectors.joining(":")));
        }
        cmd.add("-J"); cmd.add(rDir.toString());
        cmd.add("-F"); cmd.add(apk.toString());

        if (Boolean.parseBoolean(opt.getOrDefault("verbose", "false"))) {
            System.out.println("[AndroidPrep] " + libRes.size() + " library res/ folders, "
                    + libPackages.size() + " library R classes: " + String.join(" ", cmd));
        }
        if (!Files.isRegularFile(path(opt, "framework"))) {
            fail("missing " + path(opt, "framework") + ": apt-get install -y aapt android-framework-res");
        }
        Process p;
        try {
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            fail("cannot run " + cmd.get(0) + " (" + e.getMessage() + "): apt-get install -y aapt android-framework-res");
            return;
        }
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("aapt failed (exit " + rc + "): " + String.join(" ", cmd));
            System.exit(rc);
        }
    }

    private static void fail(String message) {
        System.err.println("[AndroidPrep] ERROR: " + message);
        System.exit(2);
    }

    private static Path path(Map<String, String> opt, String key) {
        String v = opt.get(key);
        if (v == null) throw new IllegalArgumentException("missing --" + key + "=...");
        return Paths.get(v);
    }

    private static List<Path> list(Path dir, String glob) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(dir)) return out;
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, glob)) {
            for (Path p : ds) out.add(p);
        }
        out.sort(null);
        return out;
    }

    private static boolean nonEmptyFile(Path file) throws IOException {
        return Files.isRegularFile(file) && Files.size(file) > 0;
    }

    private static boolean nonEmptyDir(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> s = Files.list(dir)) {
            return s.findAny().isPresent();
        }
    }

    private static void unzip(Path zip, Path dest) throws IOException {
        Path root = dest.toAbsolutePath().normalize();
        try (InputStream in = Files.newInputStream(zip); ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path out = root.resolve(e.getName()).normalize();
                if (!out.startsWith(root)) throw new IOException("bad entry " + e.getName() + " in " + zip);
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
