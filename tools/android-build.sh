#!/usr/bin/env bash
# Stands in for the Android Gradle plugin in the Maven build (run by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin has copied the AARs to target/aar/{main,test}):
#  1. unpacks each AAR's classes into target/classes (main) or target/test-classes (test-only),
#     since Maven puts no AAR on a class path;
#  2. runs aapt over the app's and the libraries' resources, giving the resource apk that
#     Robolectric loads and the libraries' R classes (the app's own R.java is checked in);
#  3. writes the test config through which Robolectric finds the manifest and resources.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1 = folder of AARs, $2 = class output folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    local dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

# Resource folders and R packages of the main libraries. aapt v1 rejects <id name="x"/> in values.
res_args=() packages=()
for aar in "$target/aar/main"/*.aar; do
  dir="$target/aar-unpacked/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# The API-29 framework-res lacks two newer public attrs that core and the manifest use: a tiny
# package named android declares them with their real ids (nothing of it is packaged).
attrs="$target/android-attrs"
mkdir -p "$attrs/res/values"
cat > "$attrs/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$attrs/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <attr name="dataExtractionRules" format="reference"/>
  <public type="attr" name="lStar" id="0x01010647"/>
  <public type="attr" name="dataExtractionRules" id="0x0101063e"/>
</resources>
XML
aapt package -f -x -M "$attrs/AndroidManifest.xml" -S "$attrs/res" -F "$attrs/attrs.apk"

gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
# aapt warns once per use of lStar, which the API-29 table does not index; those lines are dropped.
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" -I "$attrs/attrs.apk" \
  --extra-packages "$extra" -F "$target/resources.apk" -J "$gen" 2>&1 \
  | { grep -v 'is beyond type entryCount' || true; }
rm -f "$gen/org/torvovel/foodtracker/R.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=org.torvovel.foodtracker
PROPS
