#!/usr/bin/env bash
# Builds R and the compiled resources (.ap_) with Debian's aapt from the app's res and the res of
# the unpacked AARs, and puts the AARs' classes into target/classes.
set -euo pipefail
base=$1; target=$2; framework=$3
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-res" "$target/test-classes/com/android/tools"
args=(); packages=app.radio
for file in "$target"/aars/*.aar; do
  name=$(basename "$file" .aar); aar="$target/aars/$name"
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  for lib in "$aar"/libs/*.jar; do [ -f "$lib" ] && unzip -qo "$lib" -d "$target/classes"; done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    rm -rf "$target/aar-res/$name"; cp -r "$aar/res" "$target/aar-res/$name"
    find "$target/aar-res/$name" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    args+=(-S "$target/aar-res/$name")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  -A "$base/src/main/assets" -I "$framework" -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/canada.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/canada.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.brivano.canada
PROPS
