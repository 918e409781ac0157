# $@: the pom's AARs. Unzips them to target/aar, their classes to target/classes; aapt links src/main/res + their
# res into target/res.apk (for Robolectric) and R.java for the project and every AAR with res/; compiles R.
set -e
cd target
rm -rf r; mkdir -p aar r test-classes/com/android/tools
for a; do d=aar/$(basename $a .aar); unzip -qo $a -d $d; unzip -qo $d/classes.jar -d classes; done
# aapt2-only syntax in AAR res that aapt (v1) rejects
sed -i 's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g; s#"@id/#"@+id/#g' aar/*/res/*/*.xml
S= P=
for d in aar/*; do
  [ -d $d/res ] && S="$S -S $d/res" P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
# the asset database that ImportDBHelper copies, named by R.string.dbschema, made from the schema's SQL
mkdir -p assets; rm -f assets/wibase.db; sqlite3 assets/wibase.db < ../src/main/sql/schema.sql
aapt package -f -m -A assets --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res $S -J r -F res.apk --extra-packages com.tormetra.android.core$P
javac -nowarn -d classes $(find r -name R.java)
echo android_resource_apk=$PWD/res.apk > test-classes/com/android/tools/test_config.properties
