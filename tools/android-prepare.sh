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
      find "$d/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
    touch "$d/.done"
  fi
  echo "$d"
}

res_args=(-S src/main/res); pkgs=()
for aar in $main_aars; do
  d=$(unpack "$aar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
  if [ ! -f "$d/.classes" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$classes" -x "module-info.class" 2>/dev/null 2>/dev/null || true; done
    touch "$d/.classes"
  fi
done
for aar in $test_aars; do
  echo "$main_aars" | grep -qxF "$aar" && continue
  d=$(unpack "$aar")
  if [ ! -f "$d/.testclasses" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$testclasses" -x "module-info.class" 2>/dev/null || true; done
    touch "$d/.testclasses"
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
