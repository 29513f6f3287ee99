#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), from the project base dir.
#  1. unpack every AAR of compile scope (list: target/kotlinc/main.aars, from dependency:build-classpath)
#  2. patch the AAR res/ so that Debian's aapt v1 (Android 10) accepts them
#  3. aapt: R.java for the app package and every AAR package + target/aapt/resources.ap_
#  4. AAR classes.jar (+ libs/*.jar) -> target/classes (main) / target/test-classes (test-only AARs)
#  5. com/android/tools/test_config.properties for Robolectric
set -euo pipefail
APP_PACKAGE="$1"
FRAMEWORK_RES="${2:-/usr/share/android-framework-res/framework-res.apk}"
BASE="$(pwd)"
T="$BASE/target"

command -v unzip >/dev/null || { echo "unzip missing: apt-get install -y unzip" >&2; exit 1; }
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aars" "$T/generated-sources/aapt" "$T/aapt"
mkdir -p "$T/aars" "$T/generated-sources/aapt" "$T/aapt" "$T/classes" "$T/test-classes"

res_args=()
pkgs=()
unpack_aar() { # $1 = aar file, $2 = classes destination; prints nothing, sets globals
  local aar="$1" dest="$2" name dir pkg
  name="$(basename "$aar" .aar)"
  dir="$T/aars/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$dest"; fi
  if [ -d "$dir/libs" ]; then for j in "$dir"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi; done; fi
  rm -f "$dest/META-INF/MANIFEST.MF"
}

# AAR paths (in ~/.m2) in Maven resolution order, from dependency:build-classpath includeTypes=aar
read_list() { if [ -s "$1" ]; then tr ':' '\n' < "$1" | grep -v '^$'; fi; }
mapfile -t MAIN_AARS < <(read_list "$T/kotlinc/main.aars")
mapfile -t TEST_AARS < <(read_list "$T/kotlinc/test.aars")

for aar in "${MAIN_AARS[@]}"; do
  unpack_aar "$aar" "$T/classes"
  dir="$T/aars/$(basename "$aar" .aar)"
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -1)" ]; then
    # --- aapt v1 compatibility fixes for AAR resources (compiled by AGP/aapt2) ---
    # <id name="x"/>  ->  <item type="id" name="x"/>
    find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g'
    # @id/foo -> @+id/foo in layouts etc. (aapt2 merges ids, aapt v1 wants them declared)
    find "$dir/res" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    res_args+=(-S "$dir/res")
  fi
done

# test-only AARs (e.g. androidx.test:monitor pulled by Robolectric): classes only
for aar in "${TEST_AARS[@]}"; do
  case " ${MAIN_AARS[*]} " in *" $aar "*) continue ;; esac
  unpack_aar "$aar" "$T/test-classes"
done

# com.fxn.pix: the Pix stand-in of stubs/android reads com.fxn.pix.R.id.snackbar_text (BaseFragment)
pkgs+=(com.fxn.pix)
extra=$(IFS=:; echo "${pkgs[*]:-}")
ASSETS="$BASE/src/main/assets"; [ -d "$ASSETS" ] || { ASSETS="$T/aapt/assets"; mkdir -p "$ASSETS"; }
aapt_cmd=(aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  -A "$ASSETS" \
  -I "$FRAMEWORK_RES" \
  ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/aapt" \
  -F "$T/aapt/resources.ap_")
if ! "${aapt_cmd[@]}" > "$T/aapt/aapt.log" 2>&1; then
  cat "$T/aapt/aapt.log" >&2; echo "FAILED: ${aapt_cmd[*]}" >&2; exit 1
fi

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
if [ -n "${VERBOSE:-}" ]; then
  echo "android-resources: $(find "$T/generated-sources/aapt" -name R.java | wc -l) R.java files, packages: $extra"
fi
