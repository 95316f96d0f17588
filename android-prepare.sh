#!/bin/sh
# Android glue for a plain Maven build (no Gradle, no Android SDK). Maven runs it in
# generate-sources, after maven-dependency-plugin copied the AAR dependencies to
# target/aar/main (compile/runtime scope) and target/aar/test (test-only scope).
#  1. unpacks each AAR; its classes.jar (+ libs/*.jar) is unzipped into target/classes
#     (test-only AARs into target/test-classes): Maven never puts an AAR on a class path.
#  2. aapt (Debian package) compiles src/main/res + every AAR's res/ into target/app.ap_ and
#     writes R.java for the app and for every library package (--extra-packages), since
#     library classes such as androidx.appcompat.* read androidx.appcompat.R at run time.
#  0. runs Jetifier (target/jetifier, copied by Maven) over SmartRefreshLayout's AAR, which Central
#     serves only as built against the old support library.
#  3. writes com/android/tools/test_config.properties (the file the Android Gradle plugin
#     would write) to target/test-classes so Robolectric loads target/app.ap_.
# Needs: aapt, android-framework-res, unzip (apt-get install aapt android-framework-res unzip).
set -eu
cd "$(dirname "$0")"
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)
T=$(pwd)/target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# 0. Jetifier: android.support.* -> androidx.* in the SmartRefreshLayout AAR
for aar in "$T/aar/main"/refresh-*.aar; do
  [ -e "$aar" ] || continue
  if unzip -p "$aar" classes.jar > "$T/aar-x/probe.jar" && unzip -l "$T/aar-x/probe.jar" >/dev/null \
     && unzip -p "$T/aar-x/probe.jar" | grep -aq 'android/support/'; then
    cat > "$T/aar-x/Jetify.java" <<'JAVA'
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;
public class Jetify {
  public static void main(String[] a) {
    Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
        false, false, true, false, true, null);
    p.transform2(Set.of(new FileMapping(new File(a[0]), new File(a[1]))), true, false);
  }
}
JAVA
    java -cp "$T/jetifier/*" "$T/aar-x/Jetify.java" "$aar" "$aar.jetified"
    mv "$aar.jetified" "$aar"
  fi
done
rm -f "$T/aar-x/probe.jar" "$T/aar-x/Jetify.java"

res_args=""
pkgs=""
for scope in main test; do
  if [ "$scope" = test ]; then out=$T/test-classes; else out=$T/classes; fi
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$out"; fi
    done
    if [ "$scope" = main ]; then
      if [ -d "$d/res" ]; then
        res_args="$res_args -S $d/res"
        # AARs are made for aapt2; aapt (v1) wants <item type="id" name=".."/> instead of <id name=".."/>
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      fi
      if [ -d "$d/assets" ]; then res_args="$res_args -A $d/assets"; fi
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      if [ -n "$pkg" ]; then pkgs="$pkgs${pkgs:+:}$pkg"; fi
    fi
  done
done

assets=""; if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
# The first -S wins on conflicts, so the app's res comes first.
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res $res_args $assets \
  --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=$APP_PKG
PROPS
