#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): takes the classes and res/ of each AAR that
# maven-dependency-plugin copied to target/aar, links the app's res/ with them through Debian's
# aapt (R.java for the app and the libraries, and the resource table Robolectric reads).
set -euo pipefail
T=${1:-target}; B=$(cd "$(dirname "$0")/.." && pwd)
X=$T/aar-x; GEN=$T/generated-sources/r; CLS=$T/classes
mkdir -p "$X" "$GEN" "$CLS"
RES=()
for a in "$T"/aar/*.aar; do
  n=$(basename "$a" .aar); d=$X/$n
  if [ ! -f "$d/.done" ] || [ "$a" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$CLS"
    if [[ $n == constraintlayout-* ]] && [ -f "$d/res/values/values.xml" ]; then
      sed -E -i 's/<attr format="[a-z|]+" name="(android:[A-Za-z]+)"\/>/<attr name="\1"\/>/g' "$d/res/values/values.xml"
    fi
    # aapt v1 reads ids only in the <item type="id"> form
    find "$d" -path '*/res/values*/*.xml' -exec sed -E -i 's/<id name="([A-Za-z0-9_]+)"\/>/<item type="id" name="\1"\/>/g' {} +
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
done
FW=/usr/share/android-framework-res/framework-res.apk
aapt package -f -m -J "$GEN" -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" \
  --auto-add-overlay --extra-packages com.google.android.material:androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.constraintlayout.widget:androidx.cardview:androidx.fragment:androidx.activity:androidx.savedstate:androidx.lifecycle.viewmodel:androidx.transition:androidx.viewpager2:androidx.swiperefreshlayout:androidx.customview:androidx.drawerlayout:androidx.vectordrawable:androidx.vectordrawable.animated:com.google.android.gms.base:com.google.android.gms.common:com.google.android.gms.maps:com.bumptech.glide \
  -I "$FW" $( [ -d "$B/src/main/assets" ] && echo -A "$B/src/main/assets" ) -F "$T/calleria.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/calleria.ap_
android_custom_package=br.com.calleria
P
