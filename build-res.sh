#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied
# every AAR dependency to target/aar/. It
#   1. unpacks each AAR, and its classes.jar (+ libs/*.jar) into target/classes, so the library
#      classes are on the compile and test classpath;
#   2. runs aapt (v1) on the app res + every AAR's res -> target/resources.ap_ (binary resources +
#      manifest, read by Robolectric) and R.java for the application id (com.garneto.sport5) and
#      for com.garneto.sport, the package that the code imports R from;
#   3. writes an R.java for each library package, holding only the symbols listed in that AAR's
#      R.txt, with the ids aapt assigned (like AGP; --extra-packages would copy the full R into
#      every package: 18 x 2 MB of source).
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
cd "$(dirname "$0")"
T=target
GEN=$T/generated-sources/r
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

res=(-S src/main/res)
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  # The support library AARs are there for their classes only (Glide 3 loads them); their
  # resources would clash with AndroidX's.
  case "$d" in */support-*) continue ;; esac
  if [ -d "$d/res" ]; then
    # AAR values are written by aapt2; make them digestible for aapt v1:
    #   <id name="x"/>                        -> <item type="id" name="x"/>
    #   <attr format="..." name="android:x"/> -> <attr name="android:x"/> (aapt v1: 'has already been defined')
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr [^>]*)format="[^"]*"[[:space:]]+(name="android:[^"]*")#\1\2#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' {} +
    res+=(-S "$d/res")
  fi
done

# aapt v1 rejects forward references (@id/x used before @+id/x in the same file, as in material's
# layouts): declare every id that the libraries create as a plain value resource.
mkdir -p "$T/aar-ids/values"
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$T"/aar/*/res | sort -u | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
  echo '</resources>'; } > "$T/aar-ids/values/ids.xml"
res+=(-S "$T/aar-ids")

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" -I "$FRAMEWORK_RES" \
  -J "$GEN" --extra-packages com.garneto.sport --output-text-symbols "$T" -F "$T/resources.ap_"

# One R per library package (from the AAR's R.txt, values from the app's target/R.txt).
for d in "$T"/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  out="$GEN/${pkg//.//}/R.java"
  [ -f "$out" ] && continue   # app package, or two AARs sharing a package
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next }
    ($2 " " $3) in val && !seen[$2 " " $3]++ {
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " val[$2 " " $3] ";\n" }
    END {
      printf "package %s;\n\npublic final class R {\n", pkg
      for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
      print "}" }' "$T/R.txt" "$d/R.txt" > "$out"
done
