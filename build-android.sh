#!/bin/bash
# Does here what Android's build does for the app: unpacks the AARs' classes, makes R and the
# resource package with Debian's aapt, and writes Robolectric's test config; also makes the
# hosts file and test certificate that point https://shop.example at the stubs/server replacement.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/assets $T/generated-sources/r
res=(); pkgs=()
for aar in $(find $T/aars -name '*.aar' | sort); do
    d=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    out=$T/classes
    case $aar in */androidx/test/*) out=$T/test-classes;; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
    done
    if [ -d "$d/res" ]; then
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=com.ixmero.riverway
END
echo "127.0.0.1 shop.example" > $T/hosts
if [ ! -f $T/trust.p12 ]; then
    keytool -genkeypair -alias shop -keyalg RSA -dname CN=shop.example -ext SAN=dns:shop.example \
        -validity 3650 -storetype PKCS12 -keystore $T/shop.p12 -storepass changeit
    keytool -exportcert -alias shop -keystore $T/shop.p12 -storepass changeit -file $T/shop.cer
    keytool -importcert -noprompt -alias shop -file $T/shop.cer -storetype PKCS12 \
        -keystore $T/trust.p12 -storepass changeit
fi
