#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes (Maven puts no AAR
# on a class path), and links the app's resources with theirs through Debian's aapt, against Debian's
# framework-res.apk. Writes R.java for the app's packages and for each library package, the linked resource
# APK, and the config through which Robolectric finds that APK. Run by the Maven build, with its build folder.
set -euo pipefail
out=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
packages=com.pelvivel.beauty.home:com.pelvivel.base
libres=()
mkdir -p "$out/classes"
for file in "$out"/aar/*.aar; do
  aar="${file%.aar}"
  rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$out/classes"; fi
  done
  if [ -d "$aar/res" ]; then libres+=(-S "$aar/res"); fi
  package=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  packages="$packages:$package"
done
mkdir -p "$out/generated-sources/r" "$out/robolectric-config/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${libres[@]}" -A src/main/assets -J "$out/generated-sources/r" \
  --extra-packages "$packages" -F "$out/app-resources.ap_"
base=$(pwd)
cat > "$out/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$out" && pwd)/app-resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.pelvivel.beauty.wallpaper
PROPS
