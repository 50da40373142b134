#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (after dependency:copy-dependencies put the AARs in target/aar-files):
#  1. unzips each AAR to target/aars/<file>/ and its classes.jar + libs/*.jar into target/classes
#     (so they are on the compile and the test class path; Maven puts no AAR on a class path);
#  2. runs Debian's aapt against API 29's framework-res.apk: R.java for the app package and for
#     every AAR's package, and target/resources.ap_ (binary resources for Robolectric);
#  3. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
# usage: tools/android-prep.sh <basedir> <builddir> [asm class path]
set -euo pipefail
BASE=${1:-$(cd "$(dirname "$0")/.." && pwd)}
OUT=${2:-$BASE/target}
ASM_CP=${3:-}   # ASM jars for tools/Jetify.java
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml

# Debian packages (CI runs as root on a fresh machine): install when missing.
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  if [ "$(id -u)" = 0 ]; then
    echo "[android-prep] apt-get install aapt android-framework-res unzip" >&2
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -q >/dev/null
    apt-get install -y -q --no-install-recommends aapt android-framework-res unzip >/dev/null
  else
    echo "[android-prep] missing: sudo apt-get install aapt android-framework-res unzip" >&2; exit 1
  fi
fi

shopt -s nullglob
CLASSES=$OUT/classes
mkdir -p "$OUT/aars" "$CLASSES"
# 1. unpack AARs that are new or changed
for aar in "$OUT"/aar-files/*.aar; do
  d=$OUT/aars/$(basename "$aar" .aar)
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    # resources for API 30+ can't link against API 29's framework-res.apk: drop those qualifier dirs
    rm -rf "$d"/res/*-v3[0-9] "$d"/res/*-v3[0-9]-* "$d"/res/*-v[4-9][0-9] "$d"/res/*-v[4-9][0-9]-*
    # AAR resources are written for aapt2; rewrite what aapt 1 rejects:
    #   <id name="x"/>                       -> <item type="id" name="x"/>
    #   <attr format="f" name="android:x"/>  -> <attr name="android:x"/>  (re-declaring a framework attr)
    for v in "$d"/res/values*/*.xml; do
      sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
                -e 's#<dimen name="([^"]*)">([-0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
                -e '/<attr name="android:lStar"\/>/d' "$v"
    done
    #   android:x="@id/y" (id defined nowhere else; aapt2 creates it) -> "@+id/y"
    for v in "$d"/res/*/*.xml; do
      case "$v" in */values*) continue;; esac
      sed -i -e 's#"@id/#"@+id/#g' "$v"
    done
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      # built against the old support library? rewrite its class names to AndroidX (Gradle's Jetifier does this)
      if [ -n "$ASM_CP" ] && [[ $(basename "$d") != androidx.* ]] && { unzip -p "$j" '*.class' 2>/dev/null || true; } | grep -a -q 'android/support/'; then
        echo "[android-prep] jetifying $(basename "$d")/$(basename "$j")"
        java -cp "$ASM_CP" "$BASE/tools/Jetify.java" "$j" "$j.jetified"
        mv "$j.jetified" "$j"
      fi
      unzip -q -o "$j" -d "$CLASSES"
    done
    touch "$d/.done"
  fi
done
# jar metadata that must not leak into target/classes
rm -f "$CLASSES"/module-info.class "$CLASSES"/META-INF/MANIFEST.MF "$CLASSES"/META-INF/*.SF "$CLASSES"/META-INF/*.RSA "$CLASSES"/META-INF/*.DSA

# 2. aapt
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for d in "$OUT"/aars/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then PKGS+=("$p"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
done
mapfile -t PKGS < <(printf '%s\n' "${PKGS[@]}" | sort -u)

R_DIR=$OUT/generated-sources/r
STAMP=$OUT/aapt.stamp
mkdir -p "$R_DIR"
if [ -f "$STAMP" ] && [ -f "$OUT/resources.ap_" ] && \
   [ -z "$(find "$BASE/src/main/res" "$MANIFEST" "$OUT/aar-files" -newer "$STAMP" -print -quit)" ]; then
  echo "[android-prep] resources up to date"
else
  echo "[android-prep] aapt: ${#PKGS[@]} library packages, $(( ${#RES_ARGS[@]} / 2 )) res dirs"
  rm -rf "$R_DIR"; mkdir -p "$R_DIR"
  aapt package -f -m --auto-add-overlay \
    -M "$MANIFEST" "${RES_ARGS[@]}" -I "$FRAMEWORK" \
    -J "$R_DIR" -F "$OUT/resources.ap_"
  # One full R (the app's) with non-final nested classes; each library package gets a tiny R whose
  # nested classes extend the app's, so their compiled getstatic androidx/.../R$id.x resolves to the
  # same field (JVM field lookup searches superclasses). Saves compiling ~2 MB of R.java per library.
  APP_R=$R_DIR/${APP_PKG//.//}/R.java
  sed -i -E 's/public static final class ([A-Za-z_]+) \{/public static class \1 {/' "$APP_R"
  # core 1.9 reads R.styleable.ColorStateListItem_android_lStar (API 31, dropped above): point it at its lStar slot
  sed -i -E 's/^( *public static (final )?int ColorStateListItem_lStar *= *([0-9]+);)/\1\n        public static final int ColorStateListItem_android_lStar = \3;/' "$APP_R"
  TYPES=$(sed -n -E 's/^ *public static class ([A-Za-z_]+) \{.*/\1/p' "$APP_R")
  for p in "${PKGS[@]}"; do
    f=$R_DIR/${p//.//}/R.java
    [ -f "$f" ] && continue
    mkdir -p "$(dirname "$f")"
    { echo "package $p;"; echo "public final class R {"
      for t in $TYPES; do echo "  public static final class $t extends $APP_PKG.R.$t {}"; done
      echo "}"; } > "$f"
  done
  touch "$STAMP"
fi

# 3. Robolectric's build-system hook (binary resources mode)
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
