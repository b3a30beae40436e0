#!/usr/bin/env bash
# Unpacks the Android libraries that Maven fetched (aar, apklib) and makes R and the resource apk
# with Debian's aapt2, as the Android build would. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/flat $T/generated-sources/r $T/generated-sources/vpi
mkdir -p $T/aar $T/flat $T/generated-sources/r $T/generated-sources/vpi/com/viewpagerindicator $T/classes $T/test-classes $T/test-libs

# Resource overlays in dependency order: each library after those it builds on, the app last.
ORDER="android.arch.core.runtime android.arch.lifecycle.runtime android.arch.lifecycle.livedata-core
android.arch.lifecycle.livedata android.arch.lifecycle.viewmodel com.android.support.versionedparcelable
com.android.support.support-compat com.android.support.interpolator
com.android.support.customview com.android.support.viewpager com.android.support.loader
com.android.support.cursoradapter com.android.support.documentfile com.android.support.localbroadcastmanager
com.android.support.print com.android.support.support-core-utils com.android.support.coordinatorlayout
com.android.support.drawerlayout com.android.support.slidingpanelayout com.android.support.swiperefreshlayout
com.android.support.asynclayoutinflater com.android.support.support-core-ui com.android.support.support-fragment
com.android.support.support-vector-drawable com.android.support.animated-vector-drawable
com.android.support.appcompat-v7 com.android.support.multidex jp.wasabeef.picasso-transformations
com.prolificinteractive.material-calendarview androidx.test.monitor androidx.test.espresso.espresso-idling-resource"

OVERLAYS=()
PACKAGES=()
for name in $ORDER; do
    aar=$T/libs/$name.aar
    [ -f "$aar" ] || continue
    dir=$T/aar/$name
    unzip -q -o "$aar" -d "$dir"
    case $name in
        androidx.*) dest=$T/test-libs ;;
        *) dest=$T/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$dest"
    case $name in androidx.*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o $T/flat/$name.zip
        OVERLAYS+=(-R $T/flat/$name.zip)
    fi
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

# ViewPagerIndicator comes as an apklib: its source and res. The app needs only the circle indicator.
vpi=$T/aar/viewpagerindicator
unzip -q -o $T/libs/com.viewpagerindicator.library.apklib -d $vpi
cp $vpi/src/com/viewpagerindicator/CirclePageIndicator.java $vpi/src/com/viewpagerindicator/PageIndicator.java \
    $T/generated-sources/vpi/com/viewpagerindicator/
aapt2 compile --dir $vpi/res -o $T/flat/viewpagerindicator.zip
OVERLAYS+=(-R $T/flat/viewpagerindicator.zip)
PACKAGES+=(com.viewpagerindicator)

aapt2 compile --dir src/main/res -o $T/flat/app.zip
OVERLAYS+=(-R $T/flat/app.zip)

aapt2 link -I $FRAMEWORK --manifest src/main/AndroidManifest.xml --auto-add-overlay "${OVERLAYS[@]}" \
    -A src/main/assets --java $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" -o $T/resources.ap_

# Robolectric reads the manifest and the resource apk from this file on the test classpath.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zallebex.android.motherday
PROPS
