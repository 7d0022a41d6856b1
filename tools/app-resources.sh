#!/bin/bash
# Builds the app's resources: merges the assets with the SDK engine (AppRight.z_, from 002's classes), compiles
# res/ with each AAR's res into R classes and a resource package, and writes Robolectric's test_config.properties.
# Arguments: the app module's dir, the stubs module's AAR dir, the SDK module's classes dir.
set -e
app="$1"; aars="$2"; sdk="$3"; out="$app/target"
rm -rf "$out/merged-assets" "$out/generated-sources/r"; mkdir -p "$out/merged-assets" "$out/generated-sources/r"
cp -r "$app/src/main/assets/." "$out/merged-assets/"
jar --create --file "$out/merged-assets/AppRight.z_" -C "$sdk" .
args=(); pkgs=()
for d in "$aars"/*/; do
  [ -d "$d/res" ] || continue
  args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M "$app/src/main/AndroidManifest.xml" -S "$app/src/main/res" "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -A "$out/merged-assets" -J "$out/generated-sources/r" -F "$out/resources.ap_"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$app/src/main/AndroidManifest.xml
android_merged_assets=$out/merged-assets
android_custom_package=com.belmetor.belmetor
PROPS
