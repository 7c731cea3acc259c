#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# dependency:build-classpath wrote target/android/aars.txt (every resolved AAR, in Maven's order).
#  1. unpacks each AAR; its classes.jar and libs/*.jar go into target/classes
#     (so javac, test-compile and surefire all see them: Maven puts no AAR on a class path)
#  2. aapt2 compiles app res + every AAR's res and links them against the old framework-res.apk,
#     writing R.java for the app package, the extra app packages and every library package
#     whose classes use their own R, and the resource apk (with assets) that Robolectric loads
#  3. writes com/android/tools/test_config.properties for Robolectric
#  4. makes the test TLS keystore/truststore (keytool) for the hosts in stubs/backend/hosts, and
#     target/hosts: those hosts on a loopback address of this checkout's own (127.a.b.1, from its
#     path), so that test runs of several checkouts on one machine don't share port 443
set -euo pipefail
BASE=$1 TARGET=$2 EXTRA_PKGS=${3:-} NO_R_PKGS=${4:-}
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt2 >/dev/null || [ ! -f "$FW" ] || ! command -v unzip >/dev/null; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then   # CI and dev machines run as root
    echo "android-res: installing Debian packages aapt android-framework-res unzip" >&2
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  fi
  command -v aapt2 >/dev/null && [ -f "$FW" ] || {
    echo "aapt2 or $FW missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
fi

A=$TARGET/android
rm -rf "$A/aar" "$A/flat" "$A/assets" "$A/lib-packages.txt" "$A/r-refs.txt" "$TARGET/generated-sources/r"
mkdir -p "$A/aar" "$A/flat" "$A/assets" "$TARGET/classes" "$TARGET/generated-sources/r" \
         "$TARGET/test-classes/com/android/tools"

overlays=() r_pkgs=()
[ -n "$EXTRA_PKGS" ] && IFS=':,' read -ra r_pkgs <<< "$EXTRA_PKGS" || true
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$A/assets/"

IFS=':' read -ra aars < "$A/aars.txt" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar); d=$A/aar/$name
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$TARGET/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' \
        'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || true
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$A/flat/$name.zip"
    overlays=(-R "$A/flat/$name.zip" "${overlays[@]}")   # Maven lists dependents first; last -R wins
  fi
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$A/assets/"
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$A/lib-packages.txt"
  # which <pkg>.R classes do this AAR's classes use?
  [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -aoE '([a-z][a-z0-9_]*/)+R\$[a-z]+' \
    | sed 's#/R\$.*##; s#/#.#g' >> "$A/r-refs.txt" || true
done
# R is generated for: extra app packages + library packages whose R some library class uses,
# minus packages that ship a hand-written R in src/main/java (NO_R_PKGS)
extra=$( { printf '%s\n' "${r_pkgs[@]}"; sort -u "$A/lib-packages.txt" | comm -12 - <(sort -u "$A/r-refs.txt") \
          | { grep -vxF -f <(tr ',:' '\n\n' <<< "$NO_R_PKGS" | sed '/^$/d') || true; } ; } | sed '/^$/d' | sort -u | paste -sd: -)

aapt2 compile --dir "$BASE/src/main/res" -o "$A/flat/app.zip"
aapt2 link -o "$A/resources.ap_" -I "$FW" --manifest "$BASE/src/main/AndroidManifest.xml" \
  --auto-add-overlay --no-version-vectors "${overlays[@]}" -R "$A/flat/app.zip" -A "$A/assets" \
  --java "$TARGET/generated-sources/r" ${extra:+--extra-packages "$extra"}

pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=$pkg
EOF

# test-only TLS material: one self-signed cert naming every host of the backend stand-in's hosts file
T=$TARGET/tls HOSTS=$BASE/stubs/backend/hosts
if [ ! -f "$T/truststore.p12" ] || [ "$HOSTS" -nt "$T/truststore.p12" ]; then
  rm -rf "$T"; mkdir -p "$T"
  san=$(awk '$1=="127.0.0.1"{for(i=2;i<=NF;i++) printf "dns:%s,", $i}' "$HOSTS")ip:127.0.0.1
  keytool -genkeypair -keystore "$T/server.p12" -storetype PKCS12 -storepass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example -ext "SAN=$san" 2>/dev/null
  keytool -exportcert -keystore "$T/server.p12" -storepass changeit -alias server -file "$T/server.crt" 2>/dev/null
  keytool -importcert -noprompt -keystore "$T/truststore.p12" -storetype PKCS12 -storepass changeit \
    -alias server -file "$T/server.crt" 2>/dev/null
fi
h=$(printf '%s' "$BASE" | cksum | cut -d' ' -f1)
sed "/\.example/ s/^127\.0\.0\.1 /127.$((h % 200 + 10)).$((h / 200 % 200 + 10)).1 /" "$HOSTS" > "$TARGET/hosts"
echo "android-res: ${#aars[@]} AARs, R for ${pkg} + ${extra:-none}"
