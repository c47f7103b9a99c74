// Build tool (not app code): does what Android's Jetifier does for a library jar built against the old
// support library. Rewrites every class reference android.support.* to its AndroidX name (the standard
// Jetifier mapping, for the classes the served libraries use) with ASM's ClassRemapper.
// Run: java -cp <asm and asm-commons jars> tools/Jetify.java in.jar out.jar
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
  static final Map<String, String> CLASSES = Map.ofEntries(
      Map.entry("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"),
      Map.entry("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"),
      Map.entry("android/support/v7/app/ActionBar", "androidx/appcompat/app/ActionBar"),
      Map.entry("android/support/v7/app/AppCompatActivity", "androidx/appcompat/app/AppCompatActivity"),
      Map.entry("android/support/v7/widget/Toolbar", "androidx/appcompat/widget/Toolbar"),
      Map.entry("android/support/v4/view/GravityCompat", "androidx/core/view/GravityCompat"),
      Map.entry("android/support/v4/view/MotionEventCompat", "androidx/core/view/MotionEventCompat"),
      Map.entry("android/support/v4/view/VelocityTrackerCompat", "androidx/core/view/VelocityTrackerCompat"),
      Map.entry("android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"),
      Map.entry("android/support/v4/widget/ScrollerCompat", "androidx/core/widget/ScrollerCompat"),
      Map.entry("android/support/v4/widget/ViewDragHelper", "androidx/customview/widget/ViewDragHelper"),
      Map.entry("android/support/v4/widget/CursorAdapter", "androidx/cursoradapter/widget/CursorAdapter"),
      Map.entry("android/support/v4/widget/SimpleCursorAdapter", "androidx/cursoradapter/widget/SimpleCursorAdapter"),
      Map.entry("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
      Map.entry("android/support/media/ExifInterface", "androidx/exifinterface/media/ExifInterface"));
  static final Map<String, String> PACKAGES = Map.of(
      "android/support/annotation/", "androidx/annotation/");
  static final Set<String> unmapped = new TreeSet<>();

  static final Remapper REMAPPER = new Remapper(Opcodes.ASM9) {
    @Override public String map(String name) {
      if (!name.startsWith("android/support/")) return name;
      int inner = name.indexOf('$');
      String outer = inner < 0 ? name : name.substring(0, inner), rest = inner < 0 ? "" : name.substring(inner);
      String to = CLASSES.get(outer);
      if (to != null) return to + rest;
      for (Map.Entry<String, String> p : PACKAGES.entrySet())
        if (name.startsWith(p.getKey())) return p.getValue() + name.substring(p.getKey().length());
      unmapped.add(name);
      return name;
    }
  };

  public static void main(String[] args) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
         ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        byte[] bytes = in.readAllBytes();
        if (e.getName().endsWith(".class")) {
          ClassWriter w = new ClassWriter(0);
          new ClassReader(bytes).accept(new ClassRemapper(w, REMAPPER), 0);
          bytes = w.toByteArray();
        }
        out.putNextEntry(new ZipEntry(e.getName()));
        out.write(bytes);
        out.closeEntry();
      }
    }
    for (String name : unmapped) System.err.println("jetify: no AndroidX name for " + name + " in " + args[0]);
  }
}
