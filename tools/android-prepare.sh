#!/usr/bin/env bash
# Unpacks the AndroidX/Material/library AARs that Maven resolved, links their res/ with the app's
# res/ through Debian's aapt (against the API 29 framework-res.apk), compiles the generated R
# classes, puts the AARs' classes on the class path, and writes Robolectric's test_config.
set -euo pipefail
out=$1; classes=$2; testclasses=$3
base=$(pwd)
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar" "$classes" "$testclasses/com/android/tools"
# runtime AARs (linked, on the main class path) and test-only AARs (test class path only)
main_aars=$(tr ':' '\n' < "$out/aars-main.txt" | sed 's/\\n/\n/g' | grep '\.aar$' || true)
test_aars=$(tr ':' '\n' < "$out/aars.txt" | sed 's/\\n/\n/g' | grep '\.aar$' || true)

unpack() { # aar -> dir
  local aar=$1 d="$out/aar/$(basename "$1" .aar)"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g'
      find "$d/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g' \
        -e 's#android\.support\.v7\.widget\.Toolbar#androidx.appcompat.widget.Toolbar#g'
    fi
    touch "$d/.done"
  fi
  echo "$d"
}

# What Android's Jetifier does: a few served third-party AARs (slidinguppanel 3.4.0, swipelayout 1.2.0,
# Picasso 2.71828, Play Core 1.9.0) were built on the old support library and name android.support.*
# classes, which are not on our (AndroidX) class path (uCrop 2.2.0's layout names one: renamed in unpack). Their jars are rewritten to the AndroidX names by
# tools/Jetify.java (ASM ClassRemapper, jars copied to $out/asm by maven-dependency-plugin), which warns
# about any android.support class it has no name for. androidx's own jars mention android/support only
# in strings (IPC) and are left alone.
unzip_classes() { # unpacked aar dir, aar path, destination: unzip its jars there, jetified where needed
  local d=$1 aar=$2 dest=$3 j n
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    n=0
    case $aar in */androidx/*) ;; *) n=$(unzip -p "$j" '*.class' 2>/dev/null | grep -ac 'android/support/' || true);; esac
    if [ "$n" != 0 ]; then
      mkdir -p "$d/jetified"
      java -cp "$out/asm/*" tools/Jetify.java "$j" "$d/jetified/$(basename "$j")"
      j="$d/jetified/$(basename "$j")"
    fi
    unzip -q -o "$j" -d "$dest" -x "module-info.class" 2>/dev/null || true
  done
}

res_args=(-S src/main/res); pkgs=()
for aar in $main_aars; do
  d=$(unpack "$aar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # the libraries' assets (phone number metadata of libphonenumber-android, say) go into the apk as well
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then res_args+=(-A "$d/assets"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
  if [ ! -f "$d/.unzipped" ]; then
    unzip_classes "$d" "$aar" "$classes"
    touch "$d/.unzipped"
  fi
done
for aar in $test_aars; do
  echo "$main_aars" | grep -qxF "$aar" && continue
  d=$(unpack "$aar")
  if [ ! -f "$d/.testunzipped" ]; then
    unzip_classes "$d" "$aar" "$testclasses"
    touch "$d/.testunzipped"
  fi
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.reposkitchen | paste -sd: -)
gen="$out/r"; rm -rf "$gen.new"; mkdir -p "$gen.new"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" "${res_args[@]}" \
  --extra-packages "$extra" -J "$gen.new" -F "$out/resources.ap_"
# compile R only when it changed
sum=$(find "$gen.new" -name '*.java' -print0 | sort -z | xargs -0 cat | md5sum | cut -d' ' -f1)
if [ "$(cat "$out/r.sum" 2>/dev/null)" != "$sum" ] || [ ! -f "$classes/com/reposkitchen/R.class" ]; then
  rm -rf "$gen"; mv "$gen.new" "$gen"
  find "$gen" -name '*.java' > "$out/r-files.txt"
  javac -nowarn -encoding UTF-8 --release 17 -d "$classes" @"$out/r-files.txt"
  echo "$sum" > "$out/r.sum"
else
  rm -rf "$gen.new"
fi
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.reposkitchen
PROPS
