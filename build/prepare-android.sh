#!/usr/bin/env bash
# Run by Maven in generate-sources: fetches the AARs of build/androidx.txt, unpacks their classes
# into target/classes (test ones into target/test-classes), makes R and the resource apk with aapt,
# and writes Robolectric's test_config.properties.
set -euo pipefail
APP_PACKAGE="$1"; REPO="$2"
T="$PWD/target"; LIST=build/androidx.txt
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
STAMP="$T/android-prepared.stamp"
if [ -f "$STAMP" ] && [ -z "$(find pom.xml "$0" $LIST src/main/AndroidManifest.xml src/main/res -newer "$STAMP" -print -quit)" ]; then
  echo "prepare-android: up to date"; exit 0
fi
rm -rf "$T/aar-x" "$T/gen-r" "$T/aars"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/gen-r" "$T/aar-x"
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version><dependencies>'
  grep -v '^#' $LIST | while IFS=': ' read -r g a v t s; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done
  echo '</dependencies></project>'
} > "$T/aars-pom.xml"
mvn -q -B -f "$T/aars-pom.xml" -Dmaven.repo.local="$REPO" dependency:copy-dependencies -DoutputDirectory="$T/aars"

res_args=(); packages=()
grep -v '^#' $LIST | while IFS=': ' read -r g a v t s; do echo "$a-$v.$t $s"; done > "$T/aars.txt"
while read -r file scope; do
  if [ "$scope" = main ]; then out="$T/classes"; else out="$T/test-classes"; fi
  if [ "${file##*.}" = jar ]; then unzip -q -o "$T/aars/$file" -d "$out"; continue; fi
  x="$T/aar-x/${file%.aar}"
  unzip -q -o "$T/aars/$file" -d "$x"
  for jar in "$x/classes.jar" "$x"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
  done
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    # aapt (v1) pitfalls in aapt2-era AARs: the <id name=".."/> shorthand, and android:lStar
    # (API 31) that Debian's API-29 framework-res.apk does not define.
    find "$x/res" -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\/>/d' -e 's/ android:lStar="[^"]*"//g' {} +
    res_args+=(-S "$x/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done < "$T/aars.txt"

rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$T/gen-r" -F "$T/resources.ap_"
javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/gen-r" -name '*.java')

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
touch "$STAMP"
