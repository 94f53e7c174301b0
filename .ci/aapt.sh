#!/bin/bash
# Unpacks the support-library AARs (classes into target/classes, test AARs into target/test-aar-classes),
# runs aapt over src/main/res and each AAR's res/ to make R and the resource table, and writes the
# test_config.properties through which Robolectric finds that table.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x $t/generated-sources/r $t/test-aar-classes
mkdir -p $t/aar-x $t/classes $t/test-aar-classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() packages=()
for aar in $t/aar/test/*.aar; do
  name=$(basename "$aar" .aar) dir=$t/aar-x/$name
  unzip -qo "$aar" -d "$dir"
  if [ -e "$t/aar/main/$name.aar" ]; then out=$t/classes; else out=$t/test-aar-classes; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ "$out" = $t/classes ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for p in com.amazon.comms amazon.fluid amazon.fluid.alexa com.amazon.comms.calling.dialer com.amazon.comms.devicecalling; do
  packages+=("$p")
done
extra=$(printf '%s\n' "${packages[@]}" | grep -vx com.amazon.comms | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J $t/generated-sources/r --extra-packages "$extra" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.amazon.comms
P
