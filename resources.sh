#!/usr/bin/env bash
# Resource step of the Maven build (pom.xml runs it at generate-sources, from the project root; $1 = the framework
# jar that aapt2 links against). Unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}
# (their classes into target/classes or target/test-classes), links every res dir with aapt2 into
# target/aapt/resources.ap_ with the ids that R.java gives (fails on a mismatch), writes each library's R class to
# target/generated-sources/r, and tells Robolectric where the apk is.
set -euo pipefail
shopt -s nullglob
A=target/aapt G=target/generated-sources/r P=com.zalvinia.bookmarkapp RJ=src/main/java/com/zalvinia/bookmarkapp/R.java
rm -rf $A $G && mkdir -p $A/flat $A/pkg $G
for f in target/aar/*/*.aar; do
  d=${f%.aar} c=target/classes
  [[ $f == */test/* ]] && c=target/test-classes
  rm -rf $d && unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do unzip -qo $j -d $c; done
  [[ $f == */test/* || ! -s $d/R.txt ]] && continue
  cat $d/R.txt >> $A/pkg/$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -d $d/res ] || continue
  if grep -qs '<macro ' $d/res/values/values.xml; then # this aapt2 knows no <macro>: put each one's value in its place
    sed -n 's#.*<macro name="\([^"]*\)">\(.*\)</macro>.*#s|@macro/\1\\b|\2|g#p' $d/res/values/values.xml > $A/macro.sed
    sed -i '/<macro /d' $d/res/values/values.xml
    grep -rl '@macro/' $d/res | xargs sed -i -f $A/macro.sed
  fi
  aapt2 compile --dir $d/res -o $A/flat/${d##*/}.zip
done
aapt2 compile --dir src/main/res -o $A/app.zip
# R.java's ids, pinned: package:type/name = 0x7f......
awk -v p=$P '/static final class/ {t = $5} $4 == "int" && $6 == "=" {printf "%s:%s/%s = 0x%08x\n", p, t, $5, $7}' $RJ > $A/ids.txt
aapt2 link -o $A/resources.ap_ -I "$1" --manifest src/main/AndroidManifest.xml --auto-add-overlay --no-version-vectors \
  --stable-ids $A/ids.txt --output-text-symbols $A/R.txt $(printf -- '-R %s ' $A/flat/*.zip) -R $A/app.zip
awk 'NR == FNR {if ($1 == "int") id[$2 "/" $3] = $4; next} {k = substr($1, index($1, ":") + 1)}
  (k in id) && id[k] != $3 {print "R.java gives " k " " $3 ", the resources " id[k]; bad = 1} END {exit bad}' $A/R.txt $A/ids.txt
for f in $A/pkg/*; do # each library's R: the symbols of its R.txt with the linked ids
  p=${f##*/} && mkdir -p $G/${p//.//}
  awk -v p=$p 'NR == FNR {k[$2 " " $3]; next} !(($2 " " $3) in k) {next}
    $2 != t {print (t ? "  }" : "package " p ";\npublic final class R {") "\n  public static final class " $2 " {"; t = $2}
    {v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); print "    public static final " $1 " " $3 " = " v ";"}
    END {print "  }\n}"}' $f $A/R.txt > $G/${p//.//}/R.java
done
mkdir -p target/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$A/resources.ap_" $P > target/test-classes/com/android/tools/test_config.properties
