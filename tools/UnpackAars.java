import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: Maven puts no AAR on a class path, so this unpacks the classes.jar of every AAR in
 * args[0] into the class folder args[1]. Further arguments are folders to create.
 */
public class UnpackAars {
    public static void main(String[] args) throws Exception {
        File out = new File(args[1]);
        for (int i = 2; i < args.length; i++) {
            new File(args[i]).mkdirs();
        }
        File[] aars = new File(args[0]).listFiles((dir, name) -> name.endsWith(".aar"));
        if (aars == null) {
            return;
        }
        for (File aar : aars) {
            try (ZipFile zip = new ZipFile(aar)) {
                ZipEntry classes = zip.getEntry("classes.jar");
                if (classes == null) {
                    continue;
                }
                try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(classes))) {
                    for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                        if (e.isDirectory() || !e.getName().endsWith(".class")) {
                            continue;
                        }
                        File target = new File(out, e.getName());
                        target.getParentFile().mkdirs();
                        Files.copy(jar, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
