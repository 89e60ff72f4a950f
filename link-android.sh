# Unpacks the jars and AARs of aars.txt into target/classes and links their resources for Robolectric.
set -e
t=$PWD/target
mkdir -p $t/aar $t/flat $t/test-classes/com/android/tools
aapt2 compile --dir src/main/res -o $t/flat/main.zip
for f in $t/aars/*.jar; do unzip -qo $f -d $t/classes; done
for f in $t/aars/*.aar; do
  d=$t/aar/$(basename $f .aar)
  unzip -qo $f -d $d
  unzip -qo $d/classes.jar -d $t/classes
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  # Debian's framework-res.apk is API 29.
  rm -rf $d/res/*-v3*
  sed -i s/android:lStar/lStar/ $d/res/values/values.xml 2>/dev/null || true
  [ ! -d $d/res ] || aapt2 compile --dir $d/res -o $t/flat/${d##*/}.zip
done
aapt2 link -o $t/res.apk -I /usr/share/android-framework-res/framework-res.apk --manifest src/test/AndroidManifest.xml \
  --auto-add-overlay --java $t/r --extra-packages ${packages#:} $(printf -- '-R %s ' $t/flat/*.zip)
javac -d $t/classes $(find $t/r -name R.java)
echo android_resource_apk=$t/res.apk > $t/test-classes/com/android/tools/test_config.properties
