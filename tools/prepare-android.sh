#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, makes R classes and target/resources.ap_
# with aapt, makes the synthetic-views compiler plugin loadable, and points Robolectric at the app.
# Arguments: the framework-res.apk to link against, the app's package.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1 package=$2
target=target unpacked=target/aar classes=target/classes
mkdir -p "$unpacked" "$classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes"; fi
    done
    # constraintlayout re-declares framework attributes with a format, which aapt refuses.
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec \
      sed -i -E 's/<attr format="[^"]*" (name="android:)/<attr \1/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

# AARs only the tests use (androidx.test) go to the test classes.
for aar in "$target"/test-aars/*.aar; do
  [ -f "$target/aars/$(basename "$aar")" ] || unzip -p "$aar" classes.jar > "$target/test.jar"
  [ -s "$target/test.jar" ] && unzip -qo "$target/test.jar" -d "$target/test-classes"
  rm -f "$target/test.jar"
done

extra=$(printf '%s\n' "${packages[@]}" | grep -v "^$package\$" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

# The synthetic-views plugin is built for the relocated compiler; point it at the plain one.
plugin=$target/tools/kotlin-android-extensions.jar
if [ ! -f "$plugin" ] || [ "$target/tools/kotlin-android-extensions-original.jar" -nt "$plugin" ]; then
  java -cp "$target/tools/asm.jar:$target/tools/asm-commons.jar" tools/Relocate.java \
    "$target/tools/kotlin-android-extensions-original.jar" "$plugin"
fi

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=$package
PROPS
