#!/bin/bash
# Called by exec-maven-plugin (generate-sources). Needs: unzip, aapt, android-framework-res (Debian).
# 1. explodes target/aars/*.aar (copied there by maven-dependency-plugin), puts classes.jar (+libs/*.jar)
#    contents into target/classes (test-only AARs from target/aars-test: into target/test-classes)
# 2. aapt-packages app res + every AAR's res into one resource table -> target/resources.ap_ + R.java
# 3. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
shopt -s nullglob
B=$(cd "$(dirname "$0")" && pwd)
T=$B/target
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=brinoria.tamilnadu.house.land.shop.rent  # manifest package; its R.java is checked in (ids pinned by res/values/public.xml)
R_PKG=brinoria.tamilnadu.house.land.shop.rentallibrary  # aapt writes the full R here (--custom-package)
EXTRA_PKGS=""                       # + one R per AAR package that has resources

rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

RES=()
explode() {  # $1 = aar, $2 = class output dir
  local n d
  n=$(basename "$1" .aar); d=$T/aar-x/$n
  unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do unzip -q -o "$j" -d "$2"; done
  true
}
for aar in "$T"/aars/*.aar; do
  explode "$aar" "$T/classes"
  d=$T/aar-x/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    EXTRA_PKGS+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1):
  fi
done
for aar in "$T"/aars-test/*.aar; do
  [ -e "$T/aars/$(basename "$aar")" ] || explode "$aar" "$T/test-classes"
done

# aapt 10 (aapt1) rejects some aapt2-era constructs in AAR res; rewrite them in the exploded copies:
#  <id name=x/> -> <item type="id" name=x/>; format= on android: attrs inside declare-styleable (constraintlayout);
#  <macro> (material >= 1.7): inline every @macro/x reference, drop the definitions;
#  <dimen>30%</dimen> -> <item type="dimen">; forward references @id/x in layouts -> @+id/x; res dirs for API > 29 (-v30+) are dropped (framework-res is API 29).
find "$T/aar-x" -path '*/res/*' -type d -regextype egrep -regex '.*-v(3[0-9]|[4-9][0-9])' -prune -exec rm -rf {} +
find "$T/aar-x" -path '*/res/*' -name '*.xml' -print0 | xargs -0 perl -0 -i -e '
  my (%m, %f);
  for my $a (@ARGV) { local $/; open my $h, "<", $a or die; $f{$a} = <$h>;
    $m{$1} = $2 while $f{$a} =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g; }
  for my $a (@ARGV) { my $s = $f{$a}; my $o = $s;
    $s =~ s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    $s =~ s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;
    $s =~ s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;
    $s =~ s{\s*<attr name="android:lStar"\s*/>}{}g;
    $s =~ s{<dimen name="([^"]+)">([^<]*%)</dimen>}{<item name="$1" type="dimen">$2</item>}g;
    $s =~ s{\s*<macro name="[^"]+">[^<]*</macro>}{}g;
    1 while $s =~ s{\@macro/(\w+)}{$m{$1} // die "macro $1"}ge;
    $s =~ s{="\@id/}{="\@+id/}g unless $a =~ m{/res/values};
    if ($s ne $o) { open my $h, ">", $a or die; print $h $s; } }'

ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${RES[@]}" \
  "${ASSETS[@]}" \
  -I "$FW" \
  -J "$T/generated-sources/r" \
  --custom-package "$R_PKG" \
  --extra-packages "${EXTRA_PKGS%:}" \
  -F "$T/resources.ap_"

# androidx.core code reads R.styleable.ColorStateListItem_android_lStar (dropped above: not in API 29):
# alias it to the compat attr index ColorStateListItem_lStar. Also strip the javadoc (65 MB -> 15 MB of R.java).
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 perl -0pi -e 's{/\*.*?\*/}{}gs; s/^\s*\n//mg;
  s/(int ColorStateListItem)_lStar( *= *\d+;)/$1_lStar$2 public static final $1_android_lStar$2/g'

# the checked-in app R must agree with the table aapt just built: every name its code uses is there
# with the value R.java gives (res/values/public.xml pins them)
APP_DIR=$B/src/main/java/${APP_PKG//.//}
grep -rhoE '\bR\.[a-z]+\.\w+' "$APP_DIR" --include='*.java' --include='*.kt' --exclude=R.java \
  | grep -v '^R\.styleable' | sort -u > "$T/r-used.txt"
perl -e '
  sub ids { my (%v, $c); open my $h, "<", $_[0] or die "$_[0]: $!";
    while (<$h>) { $c = $1 if /class (\w+)/; next if $c eq "styleable";
      next unless /int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);/; my ($n, $x) = ($1, $2);
      $v{"R.$c.$n"} = $x =~ /^0x/i ? hex $x : $x } %v }
  my %hand = ids($ARGV[0]); my %gen = ids($ARGV[1]); my $bad = 0;
  open my $u, "<", $ARGV[2] or die; my %used = map { chomp; $_ => 1 } <$u>;
  for (sort keys %hand) { next unless $used{$_};
    next if defined $gen{$_} && $gen{$_} == $hand{$_};
    printf STDERR "R mismatch %s: R.java 0x%08x, aapt %s\n", $_, $hand{$_},
      defined $gen{$_} ? sprintf("0x%08x", $gen{$_}) : "none"; $bad = 1 }
  exit $bad' "$APP_DIR/R.java" "$T/generated-sources/r/${R_PKG//.//}/R.java" "$T/r-used.txt"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
EOF
