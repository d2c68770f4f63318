#!/usr/bin/env bash
# Stand-in update server: lays out its files under target/server, with OrderDisplaySystem.jar built from
# stubs/Ods.java, and an ODS folder target/ods at v1.0, then serves http://localhost:8000/ods/downloads.
set -e
cd "$(dirname "$0")/.."
srv=target/server/ods/downloads
mkdir -p $srv/images target/ods target/ods-classes
javac -d target/ods-classes stubs/Ods.java
jar cfe $srv/OrderDisplaySystem.jar Ods -C target/ods-classes .
echo v2.0 > $srv/version.txt
echo burger.png,fries.png > $srv/images.txt
for p in burger fries; do
	echo iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGP4DwABAQEAsTj2FAAAAABJRU5ErkJggg== | base64 -d > $srv/images/$p.png
done
cp $srv/OrderDisplaySystem.jar target/ods/
echo v1.0 > target/ods/version.txt
cd target/server
exec python3 -m http.server 8000 --bind 127.0.0.1
