#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, then runs Debian's aapt over the app's res/ and theirs:
# R.java for the app and every package named below, the resource APK and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=mo.gov.safp.portal
# Packages whose R the code imports (their R is the app's R, as Gradle makes it).
EXTRA="com.alibaba.yihutong.account:com.alibaba.yihutong.common:com.alibaba.yihutong.home:com.alibaba.yihutong.video"
EXTRA="$EXTRA:com.teldalin.jiayonglib:com.ixmeto.sdk:sdk.payment.core:mo.gov.safp.utils:mo.gov.safp.debug:dev.utils"
EXTRA="$EXTRA:com.pushsdk:com.pellazo.govsdk:com.cytalin.face.livenessdetectorsdk:com.alipay.mobile.map"
EXTRA="$EXTRA:com.alipay.android.phone.rome.pushsdk:io.github.inflationx.calligraphy3"
EXTRA="$EXTRA:com.alibaba.yihutong.bizcommon:com.alibaba.yihutong.upgrade:com.selvizo.pay:org.pgsqlite"

rm -rf $T/aar-unpacked && mkdir -p $T/aar-unpacked $T/classes $T/test-classes/com/android/tools
RES_ARGS=()
for aar in $T/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir" -x 'jni/*' 2>/dev/null  # the native libraries are left packed
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 10 reads only the old form of an id declaration, refuses a format on a framework attribute
    # declared again, and an @id that a layout defines further down.
    find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
    find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    RES_ARGS+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ ! -f "src/main/java/${pkg//.//}/R.java" ] && EXTRA="$EXTRA:$pkg"
done

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I $FRAMEWORK --custom-package $APP_PACKAGE --extra-packages "$EXTRA" \
  -J $T/staged-src -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP_PACKAGE
PROPS
