#!/bin/sh
# Part of the stand-in for the app's REST backend, written for this project: makes the stand-in's
# self-signed TLS certificate (server.p12) and a trust store holding only that certificate
# (trust.p12), both in the directory given (default target/backend). Does nothing if both exist.
set -e
dir=${1:-target/backend}
pass=changeit
mkdir -p "$dir"
if [ -f "$dir/server.p12" ] && [ -f "$dir/trust.p12" ]; then exit 0; fi
rm -f "$dir/server.p12" "$dir/trust.p12" "$dir/server.cer"
kt="${JAVA_HOME:+$JAVA_HOME/bin/}keytool"
"$kt" -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=api.fitness-app.example, O=Backend stand-in" \
    -ext "SAN=dns:api.fitness-app.example,dns:api.fitstream.example,dns:api.program-host.example,dns:media.fitness-app.example,dns:localhost,ip:127.0.0.1" \
    -keystore "$dir/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass" 2>/dev/null
"$kt" -exportcert -rfc -alias backend -keystore "$dir/server.p12" -storetype PKCS12 -storepass "$pass" \
    -file "$dir/server.cer" 2>/dev/null
"$kt" -importcert -noprompt -alias backend -file "$dir/server.cer" \
    -keystore "$dir/trust.p12" -storetype PKCS12 -storepass "$pass" 2>/dev/null
