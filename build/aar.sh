#!/usr/bin/env bash
# AAR support for a Maven-only Android build; pom.xml runs it (exec-maven-plugin, generate-sources).
#  1. Unpacks the AARs that maven-dependency-plugin:build-classpath listed (includeTypes=aar):
#     classes.jar + libs/*.jar of main AARs -> target/classes, of test-only AARs -> target/test-classes;
#     res/, assets/, AndroidManifest.xml, R.txt -> target/aar/{main,test}/NNN-<name>/
#  2. Runs Debian's aapt once over the app's res and every main AAR's res: R.java for the app package
#     and for every AAR package that has resources (same final int ids), and the binary resource apk
#     target/aapt/resources.ap_ for Robolectric.
# Usage: aar.sh <basedir> <build-dir> <framework: apk, jar or dir with resources.arsc>
set -euo pipefail
BASEDIR=$1 OUT=$2 FRAMEWORK=$3
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
GEN=$OUT/generated-sources/r
APK=$OUT/aapt/resources.ap_
STAMP=$OUT/aapt/inputs.sha1
command -v aapt >/dev/null || { echo "aar.sh: aapt not found: apt-get install -y aapt" >&2; exit 1; }
[ -e "$FRAMEWORK" ] || { echo "aar.sh: framework resources not found: $FRAMEWORK" >&2; exit 1; }
mkdir -p "$OUT/aapt" "$OUT/classes/META-INF" "$OUT/test-classes/META-INF"

list() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep -v '^$' || true; }
mapfile -t MAIN < <(list "$OUT/aars-main.txt")
mapfile -t TEST < <(list "$OUT/aars-test.txt" | grep -vxF -f <(list "$OUT/aars-main.txt") || true)

# Everything that can change the outputs: skip all work when unchanged (fast incremental `mvn test`).
sum=$( { printf '%s\n' "${MAIN[@]}" -- "${TEST[@]}" -- "$FRAMEWORK"; cat "$0" "$MANIFEST"
         { find "$RES" "$ASSETS" -type f -print0 2>/dev/null || true; } | sort -z | xargs -0r sha1sum; } | sha1sum | cut -d' ' -f1)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$sum" ] && [ -f "$APK" ] \
   && [ -f "$OUT/classes/META-INF/aar-classes.files" ] && [ -f "$OUT/test-classes/META-INF/aar-classes.files" ]; then
  echo "aar.sh: AAR classes, R.java and resource apk are up to date"; exit 0
fi

# Classes from a previous run go first, so that a dropped dependency leaves nothing behind.
for dest in "$OUT/classes" "$OUT/test-classes"; do
  if [ -f "$dest/META-INF/aar-classes.files" ]; then
    (cd "$dest" && xargs -d '\n' -r rm -f < META-INF/aar-classes.files)
  fi
  : > "$dest/META-INF/aar-classes.files"
done
rm -rf "$OUT/aar" "$GEN"; mkdir -p "$OUT/aar/main" "$OUT/aar/test" "$GEN"

unpack() {  # <aar> <classes dir> <index> <main|test>
  local aar=$1 dest=$2 d j
  d=$OUT/aar/$4/$(printf '%03d' "$3")-$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qq -o "$aar" -d "$d" -x 'META-INF/*' annotations.zip proguard.txt lint.jar 'jni/*' || [ $? -eq 11 ]
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then
      unzip -qq -o "$j" -d "$dest"
      unzip -Z1 "$j" | grep -v '/$' >> "$dest/META-INF/aar-classes.files"
    fi
  done
}
i=0
for a in "${MAIN[@]}"; do i=$((i+1)); unpack "$a" "$OUT/classes" $i main; done
for a in "${TEST[@]}"; do i=$((i+1)); unpack "$a" "$OUT/test-classes" $i test; done
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"

# AARs are built with aapt2; Debian's aapt (aapt1) wants two spellings changed in their values:
#   <id name="x"/>                              -> <item type="id" name="x"/>
#   <attr format=".." name="android:x"/> (only a reference; aapt2 ignores format) -> <attr name="android:x"/>
find "$OUT/aar/main" -path '*/res/values*' -name '*.xml' -print0 | xargs -0r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'

# aapt: the app's res first (it wins), then the AARs in Maven's order (overlays).
args=(-S "$RES"); pkgs=()
if [ -d "$ASSETS" ]; then args+=(-A "$ASSETS"); fi
for d in "$OUT"/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then args+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
echo "aar.sh: ${#MAIN[@]} main + ${#TEST[@]} test-only AARs; R classes also for: $extra"
aapt package -f --auto-add-overlay --no-crunch \
  -M "$MANIFEST" -I "$FRAMEWORK" "${args[@]}" \
  -m -J "$GEN" --extra-packages "$extra" \
  -F "$APK"
# The library R classes only change with the resources: compile them here, once, straight into
# target/classes, so that maven-compiler-plugin recompiles only the app's own R.java (saves ~5 s a build).
find "$GEN" -name R.java ! -path "$GEN/$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1 | tr . /)/R.java" > "$OUT/aapt/lib-r.txt"
"${JAVA_HOME:+$JAVA_HOME/bin/}javac" -nowarn -Xlint:-options --release 8 -d "$OUT/aapt/lib-r-classes" @"$OUT/aapt/lib-r.txt"
(cd "$OUT/aapt/lib-r-classes" && find . -name '*.class' | sed 's#^\./##') >> "$OUT/classes/META-INF/aar-classes.files"
cp -r "$OUT/aapt/lib-r-classes/." "$OUT/classes/"
xargs -d '\n' -r rm -f < "$OUT/aapt/lib-r.txt"; rm -rf "$OUT/aapt/lib-r-classes"; find "$GEN" -type d -empty -delete
echo "$sum" > "$STAMP"
