#!/bin/sh
# Gradle-less Android library/resource step, run by Maven (exec-maven-plugin) in generate-sources.
#   $1: file listing the main-scope AARs (':'-separated, written by dependency:build-classpath)
#   $2: same, for the test-only AARs
#   $3: the android-all jar (its android.R gives the ids of framework resources newer than API 29)
# Writes, under target/:
#   classes/, test-classes/   classes.jar (+ libs/*.jar) of every AAR, so kapt/kotlinc/javac/surefire see them
#   classes/**/R*.class       R of com.ixrolio.comic, com.melvitix.tools (same res) and of every AAR package with resources (sources: android/r/)
#   android/resources.ap_     compiled resources + binary manifest: what Robolectric loads
# Needs: aapt, /usr/share/android-framework-res/framework-res.apk, unzip (Debian: aapt android-framework-res unzip)
set -eu
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "android-res.sh: '$tool' missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
JDK_BIN=${JAVA_HOME:+$JAVA_HOME/bin/}
T=$(pwd)/target
W=$T/android
rm -rf "$W"
mkdir -p "$W/ids/values" "$W/fw/res/values" "$W/r" "$T/classes" "$T/test-classes"

RES_DIRS=""
PKGS=":com.melvitix.tools"
n=0
explode() { # $1 = AAR list file, $2 = where the classes go
  for aar in $(tr ':' ' ' < "$1"); do
    n=$((n + 1))
    d="$W/aar/$n-$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -q "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi   # keeps META-INF/*.kotlin_module
    done
    if [ "$2" = "$T/classes" ] && [ -d "$d/res" ]; then
      # AAR res is written for aapt2; make it readable by aapt (v1):
      #  <macro> (material >= 1.9): inline every @macro/x, drop the definitions
      grep -h '<macro name=' "$d"/res/values*/*.xml 2>/dev/null |
        sed -E 's#.*<macro name="([^"]+)">([^<]*)</macro>.*#s|@macro/\1\\b|\2|g#' > "$d/macros.sed" || true
      if [ -s "$d/macros.sed" ]; then
        grep -rl -e '@macro/' -e '<macro name=' "$d/res" | xargs sed -i -E -f "$d/macros.sed" -e '/<macro name=/d'
      fi
      #  <id name=".."/> -> <item type="id" name=".."/>; <dimen>30%</dimen> -> <item type="dimen">;
      #  no format= on re-declared android: attrs
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="#<item type="id" name="#g' -e 's#</id>#</item>#g' \
        -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      RES_DIRS="$RES_DIRS $d/res"
      if [ -s "$d/R.txt" ]; then
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
      fi
    fi
  done
}
explode "$1" "$T/classes"
explode "$2" "$T/test-classes"

# aapt (v1) rejects forward @id/ references (aapt2 allows them): declare every @+id up front.
{
  echo '<resources>'
  # shellcheck disable=SC2086
  grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res $RES_DIRS | sort -u |
    sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'
} > "$W/ids/values/ids.xml"

# framework-res.apk is API 29. Framework resources added later (android:lStar, used by
# androidx.core >= 1.7; @android:color/system_* of material >= 1.6, ...) are declared in a small
# extra "android" package with their real ids, taken from android-all's android.R.
# shellcheck disable=SC2086
grep -rhoE '(\?android:(attr/)?|@android:[a-z]+/|android:)[A-Za-z_][A-Za-z0-9_.]*' src/main/res $RES_DIRS |
  sed -E 's#^\?android:(attr/)?#attr/#; s#^@android:##; s#^android:#attr/#' | sort -u > "$W/fw/used.txt"
aapt dump resources "$FRAMEWORK_RES" |
  sed -n -E 's#^ *spec resource 0x[0-9a-f]+ android:([a-z]+/[^:]+):.*#\1#p' | sort -u > "$W/fw/have.txt"
comm -23 "$W/fw/used.txt" "$W/fw/have.txt" > "$W/fw/missing.txt"
{
  echo '<resources>'
  for type in $(cut -d/ -f1 "$W/fw/missing.txt" | sort -u); do
    "${JDK_BIN}javap" -constants -classpath "$3" "android.R\$$type" 2>/dev/null |
      sed -n -E 's#.* int ([A-Za-z0-9_]+) = (-?[0-9]+);#\1 \2#p' > "$W/fw/R-$type.txt" || true
    for name in $(sed -n "s#^$type/##p" "$W/fw/missing.txt"); do
      id=$(awk -v f="$(echo "$name" | tr . _)" '$1 == f { printf "0x%08x", $2 }' "$W/fw/R-$type.txt")
      [ -n "$id" ] || continue   # not a framework resource in the SDK either: leave it to aapt
      echo "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
      case $type in
        attr) echo "  <attr name=\"$name\"/>" ;;
        color|drawable) echo "  <$type name=\"$name\">#00000000</$type>" ;;
        dimen) echo "  <dimen name=\"$name\">0dp</dimen>" ;;
        string) echo "  <string name=\"$name\">x</string>" ;;
        integer) echo "  <integer name=\"$name\">0</integer>" ;;
        bool) echo "  <bool name=\"$name\">false</bool>" ;;
        style) echo "  <style name=\"$name\" parent=\"\"/>" ;;
        *) echo "  <item type=\"$type\" name=\"$name\"/>" ;;
      esac
    done
  done
  echo '</resources>'
} > "$W/fw/res/values/framework-newer.xml"
echo '<manifest package="android"/>' > "$W/fw/AndroidManifest.xml"
aapt package -f -x -M "$W/fw/AndroidManifest.xml" -S "$W/fw/res" -F "$W/fw/framework-newer.apk"

ASSETS=""
if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
# First -S wins: the app's res, then the AARs in dependency order.
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" -I "$W/fw/framework-newer.apk" \
  -S src/main/res $(for r in $RES_DIRS; do printf ' -S %s' "$r"; done) -S "$W/ids" $ASSETS \
  --extra-packages "${PKGS#:}" \
  -J "$W/r" -F "$W/resources.ap_" 2>&1 |
  grep -v -e 'entry count inconsistent' -e 'beyond type entryCount' -e 'is larger than entry count' \
    -e 'Package not found for resource #0101' >&2 || true   # noise caused by the stub package
[ -f "$W/resources.ap_" ] || { echo "android-res.sh: aapt failed" >&2; exit 1; }

# R.java only needs java.lang: compile it here, next to the AAR classes (faster than making
# ~30 x 2 MB of R.java a source root that kapt and javac would both parse).
# shellcheck disable=SC2046
"${JDK_BIN}javac" -J-XX:TieredStopAtLevel=1 -nowarn -encoding UTF-8 \
  -d "$T/classes" $(find "$W/r" -name R.java)
