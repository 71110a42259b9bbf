#!/bin/sh
# Runs Maven Central's x86_64 protoc 2.5.0 (copied to target/ by the aarch64 profile) under qemu-user.
exe="$(dirname "$0")/../../../target/protoc.exe"
chmod +x "$exe"
exec qemu-x86_64 -L /usr/x86_64-linux-gnu "$exe" "$@"
