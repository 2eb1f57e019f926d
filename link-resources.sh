#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied to TARGET/aar, puts their classes on the class path
# (TARGET/classes), and links their res/ with the app's own through Debian's aapt: one set of ids,
# an R class for every package whose R the sources use, the resource APK and Robolectric's config.
set -euo pipefail
target=$1 framework=$2
base=$(cd "$(dirname "$0")" && pwd)
x=$target/aar-x
rm -rf "$x" "$target/generated-sources/r"
mkdir -p "$x" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=() pkgs=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "$x/$name"
  (cd "$x/$name" && jar xf "$aar")
  case $name in refresh-layout-kernel-*|refresh-*-classics-*|library-1.1.5) # built against the old support library: moved onto androidx
    java -cp "$(ls "$target"/tools/*.jar | paste -sd:)" org.pantsbuild.jarjar.Main process "$base/support-to-androidx.rules" \
      "$x/$name/classes.jar" "$x/$name/androidx.jar" && mv "$x/$name/androidx.jar" "$x/$name/classes.jar";;
  esac
  for j in "$x/$name"/classes.jar "$x/$name"/libs/*.jar; do
    [ -f "$j" ] && (cd "$target/classes" && jar xf "$j" && rm -rf META-INF)
  done
  if [ -d "$x/$name/res" ] && [ -n "$(ls -A "$x/$name/res")" ]; then
    # aapt 1 does not know the <id name=.../> form of a resource id
    { grep -rl '<id name=' "$x/$name/res" || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    res+=(-S "$x/$name/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/$name/AndroidManifest.xml" | head -1)")
  fi
done
# the project's packages that use an R: imported ones, and those whose files use their own package's R
src=$base/src/main/java
pkgs+=($(grep -rhoE '^import [a-zA-Z0-9_.]+\.R;' "$src" | sed -E 's/import (.*)\.R;/\1/' | sort -u))
pkgs+=($(grep -rlE '(^|[^.a-zA-Z0-9_])R\.(id|layout|string|color|drawable|mipmap|style|dimen|array|anim|raw|attr|styleable|xml|bool|integer|font)\.' "$src" \
  | xargs -r grep -LE '^import [a-zA-Z0-9_.]+\.R;' | xargs -r grep -hoE '^package [a-zA-Z0-9_.]+' | sed 's/package //' | sort -u))
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx 'com.bravatro.assemble' | sort -u | paste -sd:)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
# R is compiled here, so that the compiler's exclusion list in pom.xml never reaches it
find "$target/generated-sources/r" -name R.java > "$target/r-sources.txt"
javac -nowarn -encoding UTF-8 -d "$target/classes" @"$target/r-sources.txt"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.bravatro.assemble
PROPS
