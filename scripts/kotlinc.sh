#!/usr/bin/env bash
# usage: kotlinc.sh main|test <app package> [java executable]
# Runs from the project base dir (exec-maven-plugin): main in process-sources, test in process-test-sources.
# Compiles Kotlin with the *embeddable* (shaded) Kotlin 1.7.22 compiler, which is what the
# kotlin-android-extensions plugin jar is built against, so synthetic imports work in main and test code.
set -euo pipefail
SCOPE="$1"
APP_PACKAGE="$2"
JAVA="${3:-java}"
BASE="$(pwd)"
T="$BASE/target"
K="$T/kotlinc"

src=()
if [ "$SCOPE" = main ]; then
  dirs=("$BASE/src/main/java" "$BASE/stubs/android" "$T/generated-sources/aapt")
  # compile classpath (jars only, from dependency:build-classpath) + AAR classes unpacked into target/classes
  CP="$(cat "$K/main.classpath"):$T/classes"
  OUT="$T/kotlin-classes"; DEST="$T/classes"
else
  dirs=("$BASE/src/test/kotlin" "$BASE/src/test/java")
  # test-parameter-injector (a Robolectric runtime dep) carries a Kotlin 2.x .kotlin_module that crashes
  # kotlinc 1.7 ("InvalidProtocolBufferException: invalid tag (zero)"): keep such jars off kotlinc's classpath.
  CP="$(tr ':' '\n' < "$K/test.classpath" | grep -Ev "${KOTLINC_TEST_CP_EXCLUDE:-/test-parameter-injector-}" | paste -sd:):$T/classes:$T/test-classes"
  OUT="$T/kotlin-test-classes"; DEST="$T/test-classes"
fi
has_kt=""
for d in "${dirs[@]}"; do
  if [ -d "$d" ]; then
    src+=("$d")
    if [ -n "$(find "$d" -name '*.kt' | head -1)" ]; then has_kt=1; fi
  fi
done
if [ -z "$has_kt" ]; then echo "kotlinc ($SCOPE): no Kotlin sources"; exit 0; fi

rm -rf "$OUT"
"$JAVA" -Xmx1g -Xss4m -cp "$K/lib/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 17 -Xskip-metadata-version-check -Xnullability-annotations=@android.annotation:ignore -nowarn \
  -Xplugin="$K/plugins/kotlin-android-extensions.jar" \
  -P "plugin:org.jetbrains.kotlin.android:package=$APP_PACKAGE" \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$BASE/src/main/res" \
  -classpath "$CP" \
  -d "$OUT" \
  "${src[@]}"
# kotlinc misresolves nested classes (RecyclerView.ViewHolder, ...) when -d is also a classpath entry,
# so compile to a separate dir and copy into target/classes | target/test-classes (seen by javac/surefire).
cp -r "$OUT/." "$DEST/"
