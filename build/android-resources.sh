#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: unpacks the AAR libraries that Maven copied to target/aar, puts their
# classes on the class path (target/classes), and makes R for the app and for every library package with Debian's aapt,
# together with the binary resource table (target/resources.ap_) and the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
# packages whose files use R unqualified, beside the manifest's own
pkgs=com.priledor.style.picscollage:com.lantavel.colorcam
res=()
mkdir -p $out/aar-x $out/classes $out/generated-sources/r $out/test-classes/com/android/tools
for a in $out/aar/*.aar; do
  d=$out/aar-x/$(basename "$a" .aar)
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $out/classes; fi
    done
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case ":$pkgs:" in *":$pkg:"*) ;; *) pkgs=$pkgs:$pkg;; esac
  # androidx resources repeat the support library's under the same names; the support library's are used
  case "$pkg" in androidx.*) ;; *) if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi;; esac
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
rsum=$( { cat $out/generated-sources/r/com/belbera/zodiac/launcher/R.java 2>/dev/null || true; } | md5sum)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I $framework -J $out/generated-sources/r -F $out/resources.ap_ --extra-packages "$pkgs"
# R's ids are compiled into the classes as constants: when they change, the project's classes are compiled anew
if [ "$rsum" != "$(md5sum < $out/generated-sources/r/com/belbera/zodiac/launcher/R.java)" ]; then
  rm -rf $out/classes/com/priledor $out/classes/com/belbera $out/classes/com/lantavel $out/classes/com/tormerio \
    $out/classes/net/vallara $out/test-classes/com $out/test-classes/net
fi
root=$(pwd)
case "$out" in /*) apk=$out/resources.ap_;; *) apk=$root/$out/resources.ap_;; esac
mkdir -p $out/test-classes/com/android/tools
cat > $out/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.belbera.zodiac.launcher
PROPS
