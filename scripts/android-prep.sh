#!/bin/sh
# Build step run by Maven (exec-maven-plugin, generate-sources): puts the AARs' classes on the class
# paths, makes R and the resource apk with Debian's aapt, and writes Robolectric's test config.
# Usage: android-prep.sh <basedir> <build dir>
set -e
base="$1"; out="$2"
pkgs=""; res=""
for scope in main test; do
  dest="$out/classes"; [ "$scope" = test ] && dest="$out/test-classes"
  mkdir -p "$dest"
  for aar in "$out"/aar/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir="$out/aar/x/$name"
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*' >/dev/null
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' >/dev/null; done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ "$scope" = main ] && [ -n "$pkg" ]; then
      pkgs="$pkgs:$pkg"
      [ -d "$dir/res" ] && res="$res -S $dir/res"
    fi
  done
done
mkdir -p "$out/generated-sources/r" "$out/android"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" $res \
  --extra-packages "${pkgs#:}" -J "$out/generated-sources/r" -F "$out/android/resources.ap_"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/android/resources.ap_
android_custom_package=com.pridator.module.carchatting
PROPS
