#!/usr/bin/env bash
# Android resource step for a plain-Maven build (run by Maven in generate-sources; see pom.xml).
# In:  target/aar-files/<scope>/<artifactId>.aar  (maven-dependency-plugin copy-dependencies)
# Out: AAR classes unzipped into target/classes (compile/runtime) or target/test-classes (test);
#      R.java for the app package + every AAR package that has resources -> compiled into target/classes;
#      target/resources.ap_ (binary manifest + resources.arsc + res/) for Robolectric's binary resources;
#      target/test-classes/com/android/tools/test_config.properties pointing Robolectric at it.
set -euo pipefail; export LC_ALL=C
B=$(cd "${1:-.}" && pwd); T=$B/target; A=$T/aar
ALL=${2:?usage: res.sh BASEDIR ANDROID_ALL_JAR}   # org.robolectric:android-all jar (scope provided)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "res.sh: needs Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
JAVAC=javac; [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/javac" ] && JAVAC=$JAVA_HOME/bin/javac

# 1. unpack the AARs; their classes -> class path (Maven never puts an AAR on a class path)
rm -rf "$A"; mkdir -p "$A" "$T/classes" "$T/test-classes"
for f in "$T"/aar-files/*/*.aar; do
  s=$(basename "$(dirname "$f")"); n=$(basename "$f" .aar); mkdir -p "$A/$s/$n"
  unzip -qo "$f" classes.jar 'libs/*' 'res/*' AndroidManifest.xml R.txt -d "$A/$s/$n" 2>/dev/null || [ $? -eq 11 ]
done
rm -rf "$T/aar-files"   # copy-dependencies refills it on every build: nothing stale survives a version change
# aapt v1 knows no <id name="x"/> shorthand (aapt2 does)
find "$A" -path '*/res/values*/*.xml' -exec grep -l '<id ' {} + 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
for d in "$A"/*/*/; do
  case "$d" in "$A"/test/*|"$A"/provided/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
done
rm -f "$T"/classes/module-info.class "$T"/classes/META-INF/*.SF "$T"/classes/META-INF/*.RSA "$T"/classes/META-INF/*.DSA

# 2a. Debian's framework-res.apk is API 29: AARs built for API 31+ name newer android: attrs (core's android:lStar).
#     Give aapt a second "android" package holding those attrs, with their real ids from android-all's android.R$attr.
FWX=$T/fw-extra; rm -rf "$FWX"; mkdir -p "$FWX/res/values"
JAVAP=javap; [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/javap" ] && JAVAP=$JAVA_HOME/bin/javap
"$JAVAP" -constants -cp "$ALL" 'android.R$attr' | sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);.*/\1 \2/p' | sort > "$FWX/new.txt"
aapt dump resources "$FW" 2>/dev/null | sed -n 's/.*spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > "$FWX/old.txt"
join -v1 "$FWX/new.txt" "$FWX/old.txt" | awk 'BEGIN{print "<resources>"} {print "  <attr name=\"" $1 "\"/>"; printf "  <public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2} END{print "</resources>"}' > "$FWX/res/values/attrs.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$FWX/AndroidManifest.xml"
aapt package -f -x -M "$FWX/AndroidManifest.xml" -S "$FWX/res" -F "$T/fw-extra.apk" >"$FWX/aapt.log" 2>&1 || { cat "$FWX/aapt.log" >&2; exit 1; }

# 2b. resources: app res first (wins), then every AAR's res as overlay
RES=(-S "$B/src/main/res"); PKGS=()
for d in "$A"/compile/*/ "$A"/runtime/*/; do
  [ -d "${d}res" ] && RES+=(-S "${d}res")
  # an AAR needs an R class only if it has symbols (R.txt non-empty)
  if [ -s "${d}R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
GEN=$T/generated-sources/r; rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" -I "$FW" -I "$T/fw-extra.apk" \
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} -F "$T/resources.ap_" >"$T/aapt.log" 2>&1 || { cat "$T/aapt.log" >&2; exit 1; }
"$JAVAC" -nowarn -encoding UTF-8 --release 17 -d "$T/classes" $(find "$GEN" -name R.java)

# 3. tell Robolectric where the manifest and the resource apk are
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
PROPS
