#!/bin/sh
# Landing in slices (until the whole tree compiles): links every file of src/main/java that
# tools/pending.txt does not list into target/src, the source root that the compilers read.
set -e
cd "$(dirname "$0")/.."
rm -rf target/src
mkdir -p target/src
(cd src/main/java && find . -type f | sed 's|^\./||') | grep -vxFf tools/pending.txt | while read -r f; do
  mkdir -p "target/src/$(dirname "$f")"
  ln -s "$PWD/src/main/java/$f" "target/src/$f"
done
